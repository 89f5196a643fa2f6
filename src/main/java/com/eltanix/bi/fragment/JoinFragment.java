/*
 * Collects a join applicant's names, username and e-mail, then hands a prefilled message to an
 * e-mail app when the button is pressed. If no app can send the message, a toast is shown instead.
 */
package com.eltanix.bi.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eltanix.bi2.R;

public class JoinFragment extends BasicFragment {
	Button bJoin;
	EditText etMyCompany, etEmail, etname, etsurename, etmiddlename, etTelephone, etnameofuser;

	static String ttpEmail = "join@tradeoffice.example";
	static String emailSubject = " Заявление на вступление в ТТП";
	static String JOIN_TTP_URL_REGISTER = "http://bizportal.example/register"; 

	@Override
	protected int getTitleFragment() {
		return R.string.nav_join_tpp;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup
			container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_join, container, false);
		etEmail = (EditText) view.findViewById(R.id.etEmail);
		etnameofuser = (EditText) view.findViewById(R.id.nameofuser);
		etname = (EditText) view.findViewById(R.id.etname);
		etsurename = (EditText) view.findViewById(R.id.etsurename);
		etmiddlename = (EditText) view.findViewById(R.id.etmiddlename);
		bJoin = (Button) view.findViewById(R.id.bJoin);
		bJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		return view;
	}

	private void sendEmail() {
		String email = etEmail.getText().toString();
		String username = etnameofuser.getText().toString();
		String name = etname.getText().toString();
		String surename = etsurename.getText().toString();
		String middlename = etmiddlename.getText().toString();

		// With name "Ivan", surname "Petrov" and middle name "I." the body contains the line "Ivan
		// Petrov I.", followed by labeled lines for the username and the e-mail.
		String body = "\nПолное имя:\n" + name + " " + surename + " " + middlename + "\nИмя пользователя:\n" + username + "\nE-mail:\n " + email;
		// ACTION_SENDTO with a mailto URI limits handlers to e-mail apps; the address is also
		// passed in EXTRA_EMAIL.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", ttpEmail, null));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String [] {ttpEmail});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);

		try {
			startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {
		    Toast.makeText(getActivity(), getString(R.string.toast_error_sending_email), Toast.LENGTH_LONG).show();
		}
	}
}
