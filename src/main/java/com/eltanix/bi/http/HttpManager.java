/*
 * Downloads a URL's response body as a single string with a blocking HttpURLConnection read.
 */
package com.eltanix.bi.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager {
        
        public static String getData(String uri)  throws IOException{
            BufferedReader reader=null;
            try {
                URL url= new URL(uri);  
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                StringBuilder sb = new StringBuilder();  
                // readLine strips line endings and the loop appends lines with no separator, so a
                // body "a\nb" comes back as "ab".
                reader= new BufferedReader(new InputStreamReader(con.getInputStream()));       
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                if(reader!=null)reader.close();
            }
                return null;
        }
    
    
}
