package com.quadenor.androidtdf.faqs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Very simple data structure to hold & store Language data
 * corresponding to FAQs.
 * Provides no functionality at all.
 */
public class TktsFaqLanguageDataStruct {

  int faqLanguageId;
  String faqLanguageCode;
  String faqLanguageUrl;
  String faqLangugageName;

  public TktsFaqLanguageDataStruct(JSONObject languageJsonObject){
    // Defaults stay for fields not reached. getX stops at the first missing key, so a missing
    // "URL" leaves the ID and code parsed but the URL and name as "".
    faqLanguageId = -1;
    faqLanguageCode = "";
    faqLanguageUrl = "";
    faqLangugageName = "";

    try{
      faqLanguageId = languageJsonObject.getInt("FAQLanguageID");
      faqLanguageCode = languageJsonObject.getString("Code");
      faqLanguageUrl = languageJsonObject.getString("URL");
      faqLangugageName = languageJsonObject.getString("Name");
    } catch (JSONException e){
      e.printStackTrace();
    }

  }
}
