/*
 * Turns portal responses into model objects for the screens, with one static method per response
 * shape. List responses are JSON arrays of objects, the info response is an object wrapped under
 * InfoModel.KEY_INFO, and organization and equipment details are single objects. Each method
 * builds its whole result first and writes the cache only after every field read succeeded. A
 * response that fails midway therefore neither returns a partial result nor replaces the older
 * cached copy.
 */
package com.eltanix.bi.parser;

import android.content.Context;

import com.eltanix.bi.model.BusinessModel;
import com.eltanix.bi.model.DocumentModel;
import com.eltanix.bi.model.EquipmentCategoryModel;
import com.eltanix.bi.model.EquipmentDetailsModel;
import com.eltanix.bi.model.EquipmentModel;
import com.eltanix.bi.model.InfoModel;
import com.eltanix.bi.model.OrganizationModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the portal's JSON into the models. Each method returns null when the content is null or
 * not JSON; otherwise it keeps the content in the app's file fileName, which the screens read back
 * when offline.
 */
public class JSONParser {

	/**
	 * Each array element must be an object with a numeric id; a missing or non-numeric id throws
	 * and the whole list comes back null, while name and link may be missing. An empty array gives
	 * an empty list and still rewrites the cache.
	 */
	public static List<BusinessModel> parseRegisterBusinessJSON(String content, String fileName, Context context) {
		if (content == null) return null;
		try {
			JSONArray array = new JSONArray(content);
			List<BusinessModel> businessList = new ArrayList<BusinessModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				BusinessModel business = new BusinessModel();
				business.setId(obj.getInt(BusinessModel.KEY_ID));
				business.setName(getString(obj, BusinessModel.KEY_NAME));
				business.setLink(getString(obj, BusinessModel.KEY_LINK));
				businessList.add(business);
			}
			// The cache holds the raw response text, not the parsed list, so reading it back goes
			// through this same method.
			writeFile(content, fileName, context);
			return businessList;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static InfoModel parseBusinessInfoJSON(String content, String fileName, Context context) {
		if (content == null) return null;
		try {
			// The fields sit one level down, under the InfoModel.KEY_INFO object; a response
			// without that object throws, and the method returns null.
			JSONObject obj = new JSONObject(content).getJSONObject(InfoModel.KEY_INFO);
			InfoModel info = new InfoModel();
			info.setTitle(getString(obj, InfoModel.KEY_TITLE));
			info.setContent(getString(obj, InfoModel.KEY_CONTENT));
			writeFile(content, fileName, context);
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads title and content straight from the top-level object; unlike the info response, there
	 * is no wrapper.
	 */
	public static OrganizationModel parseOrganizationJSON(String content, String fileName, Context context) {
		if (content == null) return null;
		try {
			JSONObject obj = new JSONObject(content);
			OrganizationModel organization = new OrganizationModel();
			organization.setTitle(getString(obj, OrganizationModel.KEY_TITLE));
			organization.setContent(getString(obj, OrganizationModel.KEY_CONTENT));
			writeFile(content, fileName, context);
			return organization;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Every DocumentModel field is read as text, the category flag included, and any of them may
	 * be null.
	 */
	public static List<DocumentModel> parseDocumentJSON(String content, String fileName, Context context) {
		if (content == null) return null;
		try {
			JSONArray array = new JSONArray(content);
			List<DocumentModel> documentList = new ArrayList<DocumentModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				DocumentModel document = new DocumentModel();
				document.setName(getString(obj, DocumentModel.KEY_NAME));
				document.setName_uz(getString(obj, DocumentModel.KEY_NAME_UZ));
				document.setLink(getString(obj, DocumentModel.KEY_LINK));
				document.setIsCategory(getString(obj, DocumentModel.KEY_IS_CATEGORY));
				document.setManMadeLink(getString(obj, DocumentModel.KEY_MAN_MADE_LINK));
				document.setManMadeLinkUz(getString(obj, DocumentModel.KEY_MAN_MADE_LINK_UZ));
				document.setManMadeLinkRu(getString(obj, DocumentModel.KEY_MAN_MADE_LINK_RU));
				document.setManMadeLinkPdf_uz(getString(obj, DocumentModel.KEY_MAN_MADE_LINK_PDF_UZ));
				document.setManMadeLinkPdf_ru(getString(obj, DocumentModel.KEY_MAN_MADE_LINK_PDF_RU));
				documentList.add(document);
			}
			writeFile(content, fileName, context);
			return documentList;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * items_count stays the string form of whatever the JSON gives, so a count of 2 and a count of
	 * "2" both arrive as "2".
	 */
	public static List<EquipmentCategoryModel> parseEquipmentJSON(String content, String fileName, Context context) {
		if (content == null) return null;
		try {
			JSONArray array = new JSONArray(content);
			List<EquipmentCategoryModel> categoryList = new ArrayList<EquipmentCategoryModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				EquipmentCategoryModel category = new EquipmentCategoryModel();
				category.setTitle(getString(obj, EquipmentCategoryModel.KEY_TITLE));
				category.setItems_count(getString(obj, EquipmentCategoryModel.KEY_ITEMS_COUNT));
				category.setLink(getString(obj, EquipmentCategoryModel.KEY_LINK));
				categoryList.add(category);
			}
			writeFile(content, fileName, context);
			return categoryList;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<EquipmentModel> parseEquipmentListJSON(String content, String fileName, Context context) {
		if (content == null) return null;
		try {
			JSONArray array = new JSONArray(content);
			List<EquipmentModel> equipmentList = new ArrayList<EquipmentModel>();
			for (int i = 0; i < array.length(); i++) {
				// An element that is not a JSON object throws, and the whole list comes back null.
				JSONObject obj = array.getJSONObject(i);
				EquipmentModel equipment = new EquipmentModel();
				equipment.setTitle(getString(obj, EquipmentModel.KEY_TITLE));
				equipment.setPrice(getString(obj, EquipmentModel.KEY_PRICE));
				equipment.setCountry(getString(obj, EquipmentModel.KEY_COUNTRY));
				equipment.setImage(getString(obj, EquipmentModel.KEY_IMAGE));
				equipment.setInfo(getString(obj, EquipmentModel.KEY_INFO));
				equipmentList.add(equipment);
			}
			writeFile(content, fileName, context);
			return equipmentList;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * One product's details from a single object; any of its eight fields may be absent and is
	 * then null.
	 */
	public static EquipmentDetailsModel parseEquipmentDetailsJSON(String content, String fileName, Context context) {
		if (content == null) return null;
		try {
			JSONObject obj = new JSONObject(content);
			EquipmentDetailsModel equipment = new EquipmentDetailsModel();
			equipment.setTitle(getString(obj, EquipmentDetailsModel.KEY_TITLE));
			equipment.setFull_info(getString(obj, EquipmentDetailsModel.KEY_FULL_INFO));
			equipment.setPrice(getString(obj, EquipmentDetailsModel.KEY_PRICE));
			equipment.setDelivery(getString(obj, EquipmentDetailsModel.KEY_DELIVERY));
			equipment.setCountry(getString(obj, EquipmentDetailsModel.KEY_COUNTRY));
			equipment.setCompany_id(getString(obj, EquipmentDetailsModel.KEY_COMPANY_ID));
			equipment.setImage(getString(obj, EquipmentDetailsModel.KEY_IMAGE));
			equipment.setSpecifications(getString(obj, EquipmentDetailsModel.KEY_SPECIFICATIONS));
			writeFile(content, fileName, context);
			return equipment;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// An absent key, or a JSON null, stays null
	private static String getString(JSONObject obj, String key) throws JSONException {
		// Any present, non-null value comes back as its text, numbers included; e.g. 3.5 becomes
		// "3.5".
		return obj.isNull(key) ? null : obj.getString(key);
	}

	// The screens read the cache back as UTF-8
	private static void writeFile(String content, String fileName, Context context) {
		try {
			// MODE_PRIVATE replaces the file's whole contents. A failed write is only logged, and
			// the parse's result is returned anyway.
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(content.getBytes("UTF-8"));
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
