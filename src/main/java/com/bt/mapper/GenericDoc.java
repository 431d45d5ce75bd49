/*
 * Converts a document of scalar fields, two lists and a nested object to and from a JSON object
 * checked against a schema. The base class supplies json, schemaPath and the
 * getString/getLong/getJSONArray style helpers used here. buildJSON copies the public fields into
 * a fresh JSONObject, stores it in json.data, validates it and returns json.get(). parseJSON reads
 * json.data back into the fields and replaces the lists and pobject with new instances. clean
 * resets all eighteen fields but leaves the lists and pobject null, so callers must fill them
 * before building.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON mapper for the generic document.
 */
public class GenericDoc extends BTMapperBase
    implements Serializable
{
    private static final long serialVersionUID = 114009929L; /**< serial version */

    /**
     * Initialize class.
     */
    public GenericDoc()
    {
        BTLogMacros.LOG_MAPPER_FB();
        // The schema path is set before clean so that later validation in buildJSON can use it; it
        // is a relative path.
        schemaPath = "../mapper/schemas/generic_doc_schema.json";
        // Calling clean here gives a new instance the defaults listed there, including null lists
        // and a null pobject.
        clean();
        BTLogMacros.LOG_MAPPER_FE();
    }

    /**
     * Build JSON data.<br>
     * 
     * @return JSON on success, empty string on failure.
     */
    @Override
    protected String buildJSON()
    {
        JSONObject data;
        BTLogMacros.LOG_MAPPER_FB();
        // Initialize json object
        json.data = null;
        // Fields are written into this local object and reach json.data only after every put
        // succeeds. A failure while filling therefore leaves json.data null, as cleared on the
        // line above.
        data = new JSONObject();

        // Fill json object
        try
        {
            // parrayobjects
            JSONObject parrayobjectsMap;
            // Each list entry becomes its own object with image, name and number. If parrayobjects
            // is still null, as clean leaves it, iterator() throws a NullPointerException and the
            // catch below returns an empty string.
            JSONArray parrayobjectsList = new JSONArray();
            Iterator<ParrayobjectsItemContT> parrayobjectsIter = parrayobjects.iterator();
            while(parrayobjectsIter.hasNext()) 
            {
                ParrayobjectsItemContT parrayobjectsItem = parrayobjectsIter.next();
                // A new map is needed for every item; reusing one object would put the same
                // instance in every slot of the array.
                parrayobjectsMap = new JSONObject();
                // image
                parrayobjectsMap.put("image", parrayobjectsItem.image);
                // name
                parrayobjectsMap.put("name", parrayobjectsItem.name);
                // number
                parrayobjectsMap.put("number", parrayobjectsItem.number);
                // add the parrayobjects map object to array
                parrayobjectsList.put(parrayobjectsMap);
            }
            // add parrayobjects array to data object
            data.put("parrayobjects", parrayobjectsList);

            // parraystrings
            JSONArray parraystringsList = new JSONArray();
            // Strings are added in list order, so an empty list gives an empty array under the key
            // rather than a missing key. A null list fails here the same way as above.
            Iterator<String> parraystringsIter = parraystrings.iterator();
            while(parraystringsIter.hasNext()) 
            {
                parraystringsList.put(parraystringsIter.next());
            }
            data.put("parraystrings", parraystringsList);

            // pbool
            data.put("pbool", pbool);
            
            // pchar
            data.put("pchar", pchar);
            
            // pdouble
            data.put("pdouble", pdouble);
            
            // pint
            data.put("pint", pint);
            
            // plong
            data.put("plong", plong);
            
            // plongdouble
            data.put("plongdouble", plongdouble);
            
            // plonglong
            data.put("plonglong", plonglong);
            
            // pobject
            JSONObject pobjectPinnerobject1Map;
            // Both pobject and its two inner objects must be non-null at this point, or the field
            // reads below throw and the build returns an empty string.
            JSONObject pobjectMap = new JSONObject();
            // pobject.pinnerobject1
            pobjectPinnerobject1Map = new JSONObject();
            pobjectPinnerobject1Map.put("pstring", pobject.pinnerobject1.pstring);
            pobjectMap.put("pinnerobject1", pobjectPinnerobject1Map);
            // pobject.pinnerobject2
            JSONObject pobjectPinnerobject2Map;
            pobjectPinnerobject2Map = new JSONObject();
            // parraystrings
            JSONArray pobjectPinnerobject2ParraystringsList = new JSONArray();
            // Same pattern as the top-level string list, so for example ["a","b"] stays in that
            // order under pobject.pinnerobject2.parraystrings.
            Iterator<String> pobjectPinnerobject2ParraystringsIter = pobject.pinnerobject2.parraystrings.iterator();
            while(pobjectPinnerobject2ParraystringsIter.hasNext()) 
            {
                pobjectPinnerobject2ParraystringsList.put(pobjectPinnerobject2ParraystringsIter.next());
            }
            pobjectPinnerobject2Map.put("parraystrings", pobjectPinnerobject2ParraystringsList);
            pobjectMap.put("pinnerobject2", pobjectPinnerobject2Map);
            data.put("pobject", pobjectMap);

            // pshort
            data.put("pshort", pshort);
            
            // pstring
            data.put("pstring", pstring);
            
            // ptimet
            data.put("ptimet", ptimet);
            
            // puchar
            data.put("puchar", puchar);
            
            // puint
            data.put("puint", puint);
            
            // pulong
            data.put("pulong", pulong);
            
            // pulonglong
            data.put("pulonglong", pulonglong);
            
            // pushort
            data.put("pushort", pushort);
            
        }
        catch(Exception ex)
        {
            // Any exception while filling, including a null list or a null nested object, is
            // logged and reported as an empty string, with json.data still null.
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + ex.toString());
            return "";
        }

        // Validate the created json
        json.data = data;
        // json.data is assigned before validation, so when validation fails the invalid object
        // stays in json.data even though the method returns an empty string.
        if(!json.validate())
        {
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Invalid JSON: " + this.schemaPath);
            return "";
        }

        // Dump to string
        BTLogMacros.LOG_MAPPER_FE();
        return json.get();
    }

    /**
     * Parse JSON data.<br>
     * 
     * @return true on success, false on failure.
     * 
     * @pre JSON string should be set.
     */
    @Override
    protected boolean parseJSON()
    {
        JSONObject root;
        BTLogMacros.LOG_MAPPER_FB();
        // All reads below start from the object already held in json.data; this method does not
        // parse text itself.
        root = json.data;

        try
        {
            // Map fields
            
            // parrayobjects
            JSONObject parrayobjectsMap;
            JSONArray parrayobjectsList = getJSONArray(root, "parrayobjects");
            // A new list is made on every parse, so earlier items are replaced rather than
            // appended. For example, [{"image":"a","name":"b","number":3}] gives exactly one item
            // whose number is 3.
            parrayobjects = new ArrayList<ParrayobjectsItemContT>();
            for (int i = 0; i < parrayobjectsList.length(); i++) 
            {
                // org.json's getJSONObject(i) throws when the element is not an object, and the
                // catch below turns that into a false result.
                parrayobjectsMap = parrayobjectsList.getJSONObject(i);
                ParrayobjectsItemContT parrayobjectsItem = new ParrayobjectsItemContT();
                parrayobjectsItem.image = getString(parrayobjectsMap, "image");
                parrayobjectsItem.name = getString(parrayobjectsMap, "name");
                // number is read with the same getLong helper used for the top-level integer
                // fields, so the item field and those fields follow the same conversion rules.
                parrayobjectsItem.number = getLong(parrayobjectsMap, "number");
                parrayobjects.add(parrayobjectsItem);
            }

            // parraystrings
            JSONArray parraystringsList = getJSONArray(root, "parraystrings");
            parraystrings = new ArrayList<String>();
            for (int i = 0; i < parraystringsList.length(); i++) 
            {
                parraystrings.add(parraystringsList.getString(i));
            }

            // pbool
            pbool = getBoolean(root, "pbool");
            
            // pchar
            pchar = getLong(root, "pchar");
            
            // pdouble
            pdouble = getDouble(root, "pdouble");
            
            // pint
            pint = getLong(root, "pint");
            
            // plong
            plong = getLong(root, "plong");
            
            // plongdouble
            plongdouble = getDouble(root, "plongdouble");
            
            // plonglong
            plonglong = getLong(root, "plonglong");
            
            // pobject
            JSONObject pobjectMap = getJSONObject(root, "pobject");
            // pobject is replaced before its inner objects are read, so if a later read fails,
            // pobject is left holding only the parts read so far.
            pobject = new PobjectContT();
            // pobject.pinnerobject1
            JSONObject pobjectPinnerobject1Map = getJSONObject(pobjectMap, "pinnerobject1");
            // The inner types are non-static member classes, so they must be created through the
            // owning pobject instance with pobject.new.
            pobject.pinnerobject1 = pobject.new Pinnerobject1ContT();
            pobject.pinnerobject1.pstring = getString(pobjectPinnerobject1Map, "pstring");
            // pobject.pinnerobject2
            JSONObject pobjectPinnerobject2Map = getJSONObject(pobjectMap, "pinnerobject2");
            pobject.pinnerobject2 = pobject.new Pinnerobject2ContT();
            // parraystrings
            JSONArray pobjectPinnerobject2ParraystringsList = getJSONArray(pobjectPinnerobject2Map, "parraystrings");
            // As with the top-level list, a fresh list replaces any earlier contents.
            pobject.pinnerobject2.parraystrings = new ArrayList<String>();
            for (int i = 0; i < pobjectPinnerobject2ParraystringsList.length(); i++) 
            {
                pobject.pinnerobject2.parraystrings.add(pobjectPinnerobject2ParraystringsList.getString(i));
            }

            // pshort
            pshort = getLong(root, "pshort");
            
            // pstring
            pstring = getString(root, "pstring");
            
            // ptimet
            ptimet = getLong(root, "ptimet");
            
            // puchar
            puchar = getLong(root, "puchar");
            
            // puint
            puint = getLong(root, "puint");
            
            // pulong
            pulong = getLong(root, "pulong");
            
            // pulonglong
            pulonglong = getLong(root, "pulonglong");
            
            // pushort
            pushort = getLong(root, "pushort");
            
        }
        catch(Exception ex)
        {
            // No rollback happens: fields assigned before the exception keep their new values,
            // while the rest keep what they held before the call.
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError,"Ex: " + ex.toString());
            return false;
        }

        BTLogMacros.LOG_MAPPER_FE();
        return true;
    }

    /**
     * Clean data.<br>
     * 
     * @return true on success, false on failure.
     */
    @Override
    protected boolean clean()
    {                
        BTLogMacros.LOG_MAPPER_FB();
        
        
        // The lists and pobject are reset to null, not to empty containers. buildJSON fails on a
        // freshly cleaned instance until these three fields are assigned.
        parrayobjects = null;
        parraystrings = null;
        pbool = false;
        pchar = 0;
        pdouble = 0;
        pint = 0;
        plong = 0;
        plongdouble = 0;
        plonglong = 0;
        pobject = null;
        pshort = 0;
        // pstring defaults to an empty string, not null, so it can be written as-is by buildJSON.
        pstring = "";
        ptimet = 0;
        puchar = 0;
        puint = 0;
        pulong = 0;
        pulonglong = 0;
        pushort = 0;
        
        BTLogMacros.LOG_MAPPER_FE();        
        return true;
    }

    /**
     * Dump data.<br>
     */
    @Override
    public void dump()
    {
        BTLogMacros.LOG_MAPPER_FB();
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[GenericDoc|START]]");
        // Only the scalar fields are logged; the two lists and pobject are never written by dump,
        // so an empty log of them says nothing about their contents.
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pbool|" + pbool + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pchar|" + pchar + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pdouble|" + pdouble + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pint|" + pint + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[plong|" + plong + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[plongdouble|" + plongdouble + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[plonglong|" + plonglong + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pshort|" + pshort + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pstring|" + pstring + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[ptimet|" + ptimet + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[puchar|" + puchar + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[puint|" + puint + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pulong|" + pulong + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pulonglong|" + pulonglong + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[pushort|" + pushort + "]");
        
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[GenericDoc|END]]");
        BTLogMacros.LOG_MAPPER_FE();
    }

    // item class for array
    public class ParrayobjectsItemContT
        implements Serializable
    {
        /**
         * Items are instances of a non-static inner class, so each keeps a reference to its
         * GenericDoc. Java serialization of an item therefore also writes that document.
         */
        private static final long serialVersionUID = 153120852L; /**< serial version */

        /**
         * image
         */
        public String image;
        /**
         * name
         */
        public String name;
        /**
         * number
         */
        public long number;
    }

    /**
     * parrayobjects
     */
    public ArrayList<ParrayobjectsItemContT> parrayobjects;
    /**
     * parraystrings
     */
    public ArrayList<String> parraystrings;
    /**
     * pbool
     */
    public boolean pbool;
    /**
     * pchar
     */
    public long pchar;
    /**
     * pdouble
     */
    public double pdouble;
    /**
     * pint
     */
    public long pint;
    /**
     * plong
     */
    public long plong;
    /**
     * plongdouble
     */
    public double plongdouble;
    /**
     * plonglong
     */
    public long plonglong;

    /**
     * pobject
     */
    public class PobjectContT
        implements Serializable
    {
        /**
         * Like the item class, this is a non-static inner class, so a serialized pobject carries
         * its enclosing GenericDoc along with it.
         */
        private static final long serialVersionUID = 366249343L; /**< serial version */

        /**
         * pobject.pinnerobject1
         */
        public class Pinnerobject1ContT
            implements Serializable
        {
            /**
             * This class is nested in PobjectContT and is non-static, so each instance is bound to
             * the pobject it was created from.
             */
            private static final long serialVersionUID = 499517656L; /**< serial version */

            /**
             * pobject.pinnerobject1.pstring
             */
            public String pstring;
        }
        /**
         * pobject.pinnerobject1
         */
        public Pinnerobject1ContT pinnerobject1;

        /**
         * pobject.pinnerobject2
         */
        public class Pinnerobject2ContT
            implements Serializable
        {
            private static final long serialVersionUID = 819320371L; /**< serial version */

            /**
             * This list stays null until parseJSON assigns it or a caller does, and buildJSON
             * needs it to be non-null.
             */
            public ArrayList<String> parraystrings;
        }
        /**
         * pobject.pinnerobject2
         */
        public Pinnerobject2ContT pinnerobject2;
    }
    /**
     * pobject
     */
    public PobjectContT pobject;
    /**
     * pshort
     */
    public long pshort;
    /**
     * pstring
     */
    public String pstring;
    /**
     * ptimet
     */
    public long ptimet;
    /**
     * puchar
     */
    public long puchar;
    /**
     * puint
     */
    public long puint;
    /**
     * pulong
     */
    public long pulong;
    /**
     * pulonglong
     */
    public long pulonglong;
    /**
     * pushort
     */
    public long pushort;
}
