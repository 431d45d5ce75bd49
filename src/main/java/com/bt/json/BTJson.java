package com.bt.json;

import com.bt.common.BTCommon;
import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json data loading and validation against a schema.
 */
@SuppressWarnings("javadoc")

public final class BTJson {
	public JSONObject data;
	public JSONObject schema;
	/**
	 * Stack of (key, schema node) pairs. The top entry is the schema node for the data node being
	 * checked, and the keys make up the log path.
	 */
	private final Stack<AbstractMap.SimpleEntry<String, JSONObject>> currSNode;
	/**
	 * Four decimals are always shown, e.g. 3.14159 becomes "3.1416" and 0.5 becomes "0.5000".
	 */
	private final String pattern = "#0.0000";
	/**
	 * A fixed locale keeps '.' as the decimal separator, so number patterns do not depend on the
	 * device locale.
	 */
	private final Locale locale = new Locale("en", "UK");
	private final DecimalFormat dfDouble = (DecimalFormat) NumberFormat.getNumberInstance(locale);

	/**
	 * Constructor
	 */
	public BTJson() {
		BTLogMacros.LOG_JSON_FB();
		data = null;
		schema = null;
		currSNode = new Stack<AbstractMap.SimpleEntry<String, JSONObject>>();
		dfDouble.applyPattern(pattern);
		BTLogMacros.LOG_JSON_FE();
	}

	/**
	 * Loads the given JSON and it's schema.
	 * 
	 * @param json
	 *            JSON string to parse
	 * @param schema
	 *            JSON schema file path
	 * @return true: JSON loaded ; false: unable to parse the received params.
	 */
	public boolean set(String json, String schema) {
		BTLogMacros.LOG_JSON_FB();

		// Data and schema are both required; neither may be empty.
		if ((json == null || json.length() == 0) || (schema == null || schema.length() == 0)) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Invalid received parameters");
			return false;
		}

		// The schema is loaded before the data, so a data parse failure still leaves the new
		// schema set.
		if (setSchema(schema) == false) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Unable to set JSON schema | " + schema);
			return false;
		}

		try {
			data = new JSONObject(json);
		} catch (JSONException e) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON | " + json + " ; " + schema + " ; " + e);
			return false;
		}

		// An empty object "{}" counts as invalid data.
		if (data == null || data.length() == 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON | " + json + " ; " + schema);
			return false;
		}

		BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeNotice, "JSON loaded | " + schema);
		BTLogMacros.LOG_JSON_FE();
		return true;
	}

	/**
	 * Loads the given Schema
	 * 
	 * @param schema
	 *            Schema file
	 * @return true: Schema loaded ; false: unable to parse the received params.
	 */
	public boolean setSchema(String schema) {
		BTLogMacros.LOG_JSON_FB();

		if (schema == null || schema.length() == 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Invalid received parameters | " + schema);
			return false;
		}

		String sSchema = null;

		// Parse schema data
		try {
			sSchema = BTCommon.fileToString(schema);
		} catch (IOException e) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON schema file | " + schema + " ; " + e);
			return false;
		}

		// fileToString reports most failures by returning "" rather than throwing, so they are
		// caught here.
		if (sSchema.length() == 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON schema file | empty ; " + schema);
			return false;
		}

		try {
			this.schema = new JSONObject(sSchema);
		} catch (JSONException e) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Invalid JSON schema | " + schema + " ; " + e);
			return false;
		}

		if (this.schema == null || this.schema.length() == 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Unable to open JSON schema | " + schema);
			return false;
		}

		BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeNotice, "JSON Schema loaded | " + schema);
		BTLogMacros.LOG_JSON_FE();
		return true;
	}

	/**
	 * Get the currently loaded JSON data
	 * 
	 * @return The currently loaded JSON data as a string
	 */
	public String get() {
		BTLogMacros.LOG_JSON_FB();

		if (data == null || data.length() == 0 || schema == null || schema.length() == 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not get JSON | null schema or data.");
			return "";
		}

		BTLogMacros.LOG_JSON_FE();
		return data.toString();
	}

	/**
	 * Validates the loaded JSON against its schema.
	 * 
	 * @return true: Given data is according to its JSON schema ; false: wrong parameters.
	 */
	public boolean validate() {
		boolean rc;
		BTLogMacros.LOG_JSON_FB();

		if (data == null || data.length() == 0 || schema == null || schema.length() == 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not validate JSON | null");
			return false;
		}

		// Early returns skip the matching pops, so entries left by a previous call are dropped
		// before starting again.
		currSNode.clear();
		try {
			rc = validateObject(data);
		} catch (JSONException e) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate JSON | " + getCurrSNodePath() + " ; " + e);
			return false;
		}
		BTLogMacros.LOG_JSON_FE();
		return rc;
	}

	/**
	 * Validates a JSON object
	 * 
	 * @param dnode
	 *            JSON object to parse
	 * @return true: valid ; false: wrong parameters.
	 */
	private boolean validateObject(JSONObject dnode) throws JSONException {
		boolean rc = false;
		BTLogMacros.LOG_JSON_FB();

		// Data node not received
		if (dnode == null) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate data object node | " + getCurrSNodePath() + " ; invalid node (null)");
			// The data node is null; this is not the same as an empty node, which depends on
			// "required".
			rc = false;
		} else if (dnode.length() == 0 && currSNode.lastElement().getValue().getBoolean("required") == true) {
			// Data node empty even when node is required
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate data object node | " + getCurrSNodePath() + " ; invalid node (required)");
			rc = false;
		} else if (dnode.length() == 0 && currSNode.lastElement().getValue().getBoolean("required") == false) {
			// Data node empty while node is not required
			rc = true;
		} else {
			// Data keys are looked up under the schema node's "properties" child.
			pushCurrSNode("properties");

			// Check data against schema
			Iterator<?> ikey = dnode.keys();

			// Keys are checked in the order dnode.keys() gives them, and the first failure stops
			// the whole validation.
			while (ikey.hasNext() == true) {
				String key = (String) ikey.next();
				pushCurrSNode(key);
				// The type comes from the schema, not the data, so the data value is read as that
				// type.
				String type = getCurrSNodeType();

				// Found an invalid node
				if (dnode.isNull(key) == true) {
					BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate data object node | " + getCurrSNodePath() + " ; invalid node property (null)");
					return false;
				}

				if (type.equals("object")) {
					rc = validateObject(dnode.getJSONObject(key));
				} else if (type.equals("array")) {
					rc = validateArray(dnode.getJSONArray(key));
				} else if (type.equals("string")) {
					rc = validateString(dnode.getString(key));
				} else if (type.equals("char") || type.equals("short") || type.equals("int") || type.equals("long") || type.equals("long long") || type.equals("time_t")) {
					// All integer-like schema types are read as long and checked through
					// validateNumber.
					rc = validateNumber(dnode.getLong(key));
				} else if (type.equals("double") || type.equals("long double")) {
					// Floating types are read as double and later formatted with four decimals.
					rc = validateNumber(dnode.getDouble(key));
				} else if (type.equals("bool")) {
					rc = validateBool(dnode.getBoolean(key));
				} else if (type.equals("null")) {
					rc = true;
				} else {
					BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not validate data object node | " + getCurrSNodePath() + " ; invalid schema node type");
					return false;
				}

				// Something went wrong while parsing children
				if (rc == false) {
					BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate data object node | " + getCurrSNodePath() + " ; error found");
					return false;
				}

				// Each key pops its own entry only on success; failure returns leave the stack
				// deep.
				popCurrSNode();
			}

			// Pops "properties" after every key has passed.
			popCurrSNode();
			BTLogMacros.LOG_JSON_FE();
		}

		return rc;
	}

	/**
	 * Validates a JSON array.
	 * 
	 * @param dnode
	 *            JSON array to parse.
	 * @return true: valid ; false: wrong parameters.
	 */
	private boolean validateArray(JSONArray dnode) throws JSONException {
		boolean rc = false;
		BTLogMacros.LOG_JSON_FB();

		// Data node not received
		if (dnode == null) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate data array node | " + getCurrSNodePath() + " ; null node");
			rc = false;
		} else if (!currSNode.lastElement().getValue().has("minitems") || !currSNode.lastElement().getValue().has("maxitems")) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not validate data array node | " + getCurrSNodePath() + " ; invalid schema node: missing minitems or/and maxitems.");
			rc = false;
		} else if (dnode.length() == 0 && currSNode.lastElement().getValue().getInt("minitems") > 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not validate data array node | " + getCurrSNodePath() + " ; invalid node: The node cannot be empty.");
			rc = false;
		} else if (dnode.length() == 0 && currSNode.lastElement().getValue().getInt("minitems") == 0) {
			rc = true;
		} else if (dnode.length() != 0 && currSNode.lastElement().getValue().getInt("maxitems") > 0 && currSNode.lastElement().getValue().getInt("maxitems") < dnode.length()) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not validate data array node | " + getCurrSNodePath() + " ; invalid node: Number of items exceeded.");
			rc = false;
		} else {
			// A single "item" schema node applies to every element of the array.
			pushCurrSNode("item");

			// Check data against schema
			String type = getCurrSNodeType();

			// Elements are checked in index order, and the first failure stops the loop.
			for (int i = 0; i < dnode.length(); i++) {
				// Found an invalid node
				if (dnode.isNull(i) == true) {
					BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate data array node | " + getCurrSNodePath() + " ; invalid node item (null)");
					return false;
				}

				if (type.equals("object")) {
					rc = validateObject(dnode.getJSONObject(i));
				} else if (type.equals("array")) {
					rc = validateArray(dnode.getJSONArray(i));
				} else if (type.equals("string")) {
					rc = validateString(dnode.getString(i));
				} else if (type.equals("char") || type.equals("short") || type.equals("int") || type.equals("long") || type.equals("long long") || type.equals("time_t")) {
					rc = validateNumber(dnode.getLong(i));
				} else if (type.equals("double") || type.equals("long double")) {
					rc = validateNumber(dnode.getDouble(i));
				} else if (type.equals("bool")) {
					rc = validateBool(dnode.getBoolean(i));
				} else if (type.equals("null")) {
					rc = true;
				} else {
					BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not validate data array node | " + getCurrSNodePath() + " ; invalid schema node type");
					return false;
				}

				// Something went wrong while parsing children
				if (rc == false) {
					BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate data array node | " + getCurrSNodePath() + " ; error found");
					return false;
				}
			}

			popCurrSNode();
			BTLogMacros.LOG_JSON_FE();
		}

		return rc;
	}

	/**
	 * Validates a string.
	 * 
	 * @param dnode
	 *            String to parse
	 * @return true: valid ; false: wrong parameters.
	 */
	private boolean validateString(String dnode) throws JSONException {
		JSONObject snode;
		Pattern snodeRegex;
		String dnodeString;
		boolean snodeEmpty;
		BTLogMacros.LOG_JSON_FB();

		// Data node not received
		if (dnode == null) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate string data node | " + getCurrSNodePath() + " ; null node");
			return false;
		}

		// Get schema node content
		snode = currSNode.lastElement().getValue();

		// The schema node is empty
		if (snode == null) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate string data node | " + getCurrSNodePath() + " ; schema node type error");
			return false;
		}

		// String schema nodes must declare both "pattern" and "empty".
		if (snode.length() == 0 || snode.has("pattern") == false || snode.has("empty") == false) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not validate string data node | " + getCurrSNodePath() + " ; invalid schema node");
			return false;
		}

		// Get pattern regex from schema
		try {
			snodeRegex = Pattern.compile(snode.getString("pattern"));
		} catch (PatternSyntaxException pse) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not validate string data node | " + getCurrSNodePath() + " ; invalid schema regex ; " + pse);
			return false;
		}

		// Get if schema node can be empty from schema
		snodeEmpty = snode.getBoolean("empty");
		dnodeString = dnode.toString();

		// Don't match empty condition
		if (snodeEmpty == false && dnodeString.length() == 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not validate string data node | " + getCurrSNodePath() + " ; required node found empty");
			return false;
		}

		// Match empty condition
		if (snodeEmpty == true && dnodeString.length() == 0) {
			return true;
		}

		// Does the pattern regex match the data regex?
		if (!snodeRegex.matcher(dnodeString).matches()) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not validate string data node | " + getCurrSNodePath() + " ; regexp does not match ; " + dnodeString + " != "
			                     + snodeRegex.pattern());
			return false;
		}

		BTLogMacros.LOG_JSON_FE();
		return true;
	}

	/**
	 * Validates a number.
	 * 
	 * @param dnode
	 *            Number to parse.
	 * @return true: valid ; false: wrong parameters.
	 */
	private boolean validateNumber(Number dnode) throws JSONException {
		JSONObject snode;
		Pattern snodeRegex;
		String dnodeString;
		String type;
		BTLogMacros.LOG_JSON_FB();

		// Data node not received
		if (dnode == null) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate number data node | " + getCurrSNodePath() + " ; null node");
			return false;
		}

		// Get schema node content
		snode = currSNode.lastElement().getValue();

		// The schema node is empty
		if (snode == null) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not validate number data node | " + getCurrSNodePath() + " ; schema node type error");
			return false;
		}

		// Number schema nodes must declare "pattern" and "type".
		if (snode.length() == 0 || snode.has("pattern") == false || snode.has("type") == false) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not validate number data node | " + getCurrSNodePath() + " ; invalid schema node");
			return false;
		}

		// Get pattern regex from schema
		try {
			snodeRegex = Pattern.compile(snode.getString("pattern"));
		} catch (PatternSyntaxException pse) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not validate number data node | " + getCurrSNodePath() + " ; invalid schema regex ; " + pse);
			return false;
		}

		// Get data type
		type = snode.getString("type");

		// Set decimal format only if double type
		if (type.equals("double") || type.equals("long double")) {
			dfDouble.format(dnode.doubleValue());
		}

		// Integers use toString, e.g. 42 gives "42". Doubles use four decimals, e.g. 2.5 gives
		// "2.5000", so patterns must expect that form.
		dnodeString = (type.equals("double") || type.equals("long double")) ? dfDouble.format(dnode.doubleValue()) : dnode.toString();

		// Does the pattern regex match the data regex?
		if (!snodeRegex.matcher(dnodeString).matches()) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not validate number data node | " + getCurrSNodePath() + " ; regexp does not match ; " + dnodeString + " != "
			                     + snodeRegex.pattern());
			return false;
		}

		BTLogMacros.LOG_JSON_FE();
		return true;
	}

	/**
	 * Validates a boolean
	 * 
	 * @param dnode
	 *            Boolean to parse
	 * @return true: valid ; false: wrong parameters.
	 */
	private boolean validateBool(boolean dnode) {
		Pattern snodeRegex;
		String dnodeString;
		BTLogMacros.LOG_JSON_FB();

		// Fixed boolean pattern regex
		try {
			// Boolean.toString always yields "true" or "false", so this check always passes.
			snodeRegex = Pattern.compile("^[Tt]rue$|^[Ff]alse$");
		} catch (PatternSyntaxException pse) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not validate bool data node | " + getCurrSNodePath() + " ; invalid schema regex ; " + pse);
			return false;
		}

		dnodeString = Boolean.toString(dnode);

		// Does the pattern regex match the data regex?
		if (!snodeRegex.matcher(dnodeString).matches()) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeWarning, "Could not validate bool data node | " + getCurrSNodePath() + " ; regexp does not match ; " + dnodeString + " != "
			                     + snodeRegex.pattern());
			return false;
		}

		BTLogMacros.LOG_JSON_FE();
		return true;
	}

	/**
	 * Sets the given JSON schema node in currSNode stack.
	 * 
	 * @param sNodeName
	 *            Schema node to push
	 */
	private void pushCurrSNode(String sNodeName) throws JSONException {
		BTLogMacros.LOG_JSON_FB();

		// Received params are not valid
		if (sNodeName == null || sNodeName.length() == 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeError, "Could not get node | " + getCurrSNodePath() + " ; Invalid received parameters");
			return;
		}

		// Schema not loaded
		if (schema == null || schema.length() == 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not get node | " + getCurrSNodePath() + " ; null schema");
			return;
		}

		// With an empty stack, the lookup starts from the schema root.
		JSONObject map = ((currSNode.size() == 0)) ? schema : currSNode.lastElement().getValue();

		// Not set json schema
		if (map.length() == 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not get schema node | " + getCurrSNodePath() + " ; invalid schema ; " + sNodeName);
			return;
		}

		// Not a valid child
		if (!map.has(sNodeName)) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not get schema node | " + getCurrSNodePath() + " ; invalid schema node field ; " + sNodeName);
			return;
		}

		// org.json throws JSONException if the child is not an object.
		map = map.getJSONObject(sNodeName);

		// Not a valid schema node
		if (map.length() == 0) {
			BTLogMacros.LOG_JSON(BTLogCommon.logTypeEnumT.logTypeCritical, "Could not get schema node | " + getCurrSNodePath() + " ; invalid schema node ; " + sNodeName);
			return;
		}

		// The key is kept only to build the human readable path.
		AbstractMap.SimpleEntry<String, JSONObject> sNode = new AbstractMap.SimpleEntry<String, JSONObject>(sNodeName, map);
		currSNode.add(sNode);
		BTLogMacros.LOG_JSON_FE();
	}

	/**
	 * Removes the last child in currSNode stack
	 */
	private void popCurrSNode() {
		BTLogMacros.LOG_JSON_FB();
		currSNode.pop();
		BTLogMacros.LOG_JSON_FE();
	}

	/**
	 * Gets a human readable path of the current schema node
	 * 
	 * @return Human readable path
	 */
	private String getCurrSNodePath() {
		BTLogMacros.LOG_JSON_FB();
		Iterator<AbstractMap.SimpleEntry<String, JSONObject>> it = currSNode.iterator();
		StringBuilder path = new StringBuilder();

		while (it.hasNext()) {
			AbstractMap.SimpleEntry<String, JSONObject> node = it.next();
			// E.g. the stack [properties, name] gives the path "/properties/name".
			path.append("/").append(node.getKey());
		}

		BTLogMacros.LOG_JSON_FE();
		return path.toString();
	}

	/**
	 * Gets the type of the current schema node
	 * 
	 * @return The current schema node type
	 */
	private String getCurrSNodeType() throws JSONException {
		BTLogMacros.LOG_JSON_FB();
		BTLogMacros.LOG_JSON_FE();
		// Throws if the top schema node has no "type" key, or if the stack is empty.
		return currSNode.lastElement().getValue().getString("type");
	}
}
