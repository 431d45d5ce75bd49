/*
 * Maps a registration request of seven string fields to and from JSON. The fields include
 * password, confirmPassword, email, username and imageData. buildJSON writes all seven into a new
 * root object held in the inherited json holder, validates it and returns json.get, or an empty
 * string on failure. parseJSON reads them back from json.data and returns false on the first
 * exception. Both password fields go into the JSON as given, and only dump masks them. The
 * constructor sets schemaPath before clean, so each new instance starts with every field empty.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class RegisterV2Req extends BTMapperBase implements Serializable 
{

  // serialVersionUID
  private final static long serialVersionUID = 202412830L;

  // Public Data  
  public String clientHash;
  public String clientVersion;
  /**
   * confirmPassword is mapped like any other string, and nothing in this class compares it with
   * password.
   */
  public String confirmPassword;
  public String email;
  /**
   * imageData is a plain string copied as is, with no encoding or size check in this class.
   */
  public String imageData;
  public String password;
  public String username;

  // Abstract functions implementation
  protected String buildJSON()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Null the JSON data
    json.data = null;

    // Create a new root map
    JSONObject jsonDataRoot = new JSONObject();
    // An exception from any put leaves json.data null and yields an empty string, so callers must
    // treat an empty result as failure.
    try
    {
      jsonDataRoot.put("clientHash", clientHash);
      jsonDataRoot.put("clientVersion", clientVersion);
      jsonDataRoot.put("confirmPassword", confirmPassword);
      jsonDataRoot.put("email", email);
      jsonDataRoot.put("imageData", imageData);
      jsonDataRoot.put("password", password);
      jsonDataRoot.put("username", username);
    }
    catch (Exception ex)
    {
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
      return "";
    }

    // Assign the root map
    json.data = jsonDataRoot;

    // Validate the JSON
    if (!json.validate()) {
      // The log names only the schema path, not which field failed validation.
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
      return "";
    }

    BTLogMacros.LOG_MAPPER_FE();
    return json.get();
  }

  protected boolean parseJSON()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Extract the root data map
    JSONObject jsonDataRoot = json.data;

    // Populate the data members
    try
    {
      // A failure on any key stops the reads there, and fields read before it keep their new
      // values.
      clientHash = getString(jsonDataRoot, "clientHash");
      clientVersion = getString(jsonDataRoot, "clientVersion");
      confirmPassword = getString(jsonDataRoot, "confirmPassword");
      email = getString(jsonDataRoot, "email");
      imageData = getString(jsonDataRoot, "imageData");
      password = getString(jsonDataRoot, "password");
      username = getString(jsonDataRoot, "username");
    }
    catch (Exception ex)
    {
      BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
      return false;
    }

    BTLogMacros.LOG_MAPPER_FE();
    return true;
  }

  protected boolean clean()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Clean all Data Members
    clientHash = "";
    // Every field resets to an empty string, not null, so buildJSON writes empty strings until the
    // fields are set.
    clientVersion = "";
    confirmPassword = "";
    email = "";
    imageData = "";
    password = "";
    username = "";

    BTLogMacros.LOG_MAPPER_FE();
    return true;
  }

  // dump 
  public void dump()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Trace all data members (passwords are masked)
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RegisterV2Req|START]]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientHash|" + clientHash + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[clientVersion|" + clientVersion + "]");
    // Both password fields are logged only as a mask, never as their values.
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[confirmPassword|***]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[email|" + email + "]");
    // imageData is logged in full, so a large value produces a long debug line.
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[imageData|" + imageData + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[password|***]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[username|" + username + "]");
    BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[RegisterV2Req|END]]");

    BTLogMacros.LOG_MAPPER_FE();
  }

  // RegisterV2Req Constructor
  public RegisterV2Req()
  {
    BTLogMacros.LOG_MAPPER_FB();

    // Initialize the schema path
    schemaPath = "../mapper/schemas/register_v2_req_schema.json";

    // Clean all data members
    clean();

    BTLogMacros.LOG_MAPPER_FE();
  }

} // end-class-RegisterV2Req
