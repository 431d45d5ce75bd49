/*
 * Maps a batch that groups card identifiers by collection, plus eid and userId, to and from JSON.
 * buildJSON walks the collections list into nested arrays, stores and validates the object and
 * returns its text. parseJSON rebuilds a new list from json.data. clean leaves collections null,
 * so a caller must assign a list, with a non-null cards list in every item, before building.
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

public class DoccBatch extends BTMapperBase implements Serializable {
	private static final long serialVersionUID = (long) 610604030;
	public ArrayList<CollectionsItemContT> collections;
	public String eid;
	public String userId;
	
	
	/**
	 * Being a non-static inner class, each item keeps a reference to the DoccBatch that created
	 * it, so it is created through an instance, as parseJSON does, and serializing an item also
	 * serializes that batch.
	 */
	public class CollectionsItemContT implements Serializable {
		private static final long serialVersionUID = (long) 232061847;
		public ArrayList<String> cards;
		public String collectionId;
	}
	
	public DoccBatch() {
		BTLogMacros.LOG_MAPPER_FB();
		
		schemaPath = "../mapper/schemas/docc_batch_schema.json";
		clean();
		
		BTLogMacros.LOG_MAPPER_FE();
	}
	
	@Override
	protected String buildJSON() { 
		BTLogMacros.LOG_MAPPER_FB();
		
		json.data = null;
		JSONObject rootMap = new JSONObject();
		
		try {
			// collections
			JSONArray collectionsList = new JSONArray();
			// On a cleaned instance collections is null, so this throws a NullPointerException
			// that the catch below turns into an empty-string result; a null cards list fails the
			// same way.
			Iterator<CollectionsItemContT> collectionsIter = collections.iterator();
			while (collectionsIter.hasNext()) {
				CollectionsItemContT collectionsItem = collectionsIter.next();
				JSONObject collectionsItemMap = new JSONObject();
				// collections.cards
				JSONArray collectionsItemCardsList = new JSONArray();
				Iterator<String> collectionsItemCardsIter = collectionsItem.cards.iterator();
				while (collectionsItemCardsIter.hasNext()) {
					String collectionsItemCardsItem = collectionsItemCardsIter.next();
					collectionsItemCardsList.put(collectionsItemCardsItem);
				}
				// For example, an item with cards "a" and "b" and collectionId X becomes
				// {"cards":["a","b"],"collectionId":X}, keeping card order.
				collectionsItemMap.put("cards", collectionsItemCardsList);
				// collections.collectionId
				collectionsItemMap.put("collectionId", collectionsItem.collectionId);
				
				collectionsList.put(collectionsItemMap);
			}
			rootMap.put("collections", collectionsList);
			// eid
			rootMap.put("eid", eid);
			// userId
			rootMap.put("userId", userId);
		} 
		catch (Exception ex) { 
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString()); 
			return(""); 
		}
		
		json.data = rootMap;
		
		if (json.validate() == false) {
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + schemaPath);
			return("");
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return (json.get()); 
	}
	
	@Override
	protected boolean parseJSON() { 
		BTLogMacros.LOG_MAPPER_FB();
		
		JSONObject rootMap = json.data;
		
		try {
			// collections
			JSONArray collectionsList = getJSONArray(rootMap, "collections");
			// A fresh list replaces the old one, so parsing never appends to earlier contents; if
			// an item fails, the list holds only the items completed before it.
			collections = new ArrayList<CollectionsItemContT>();
			for (int i=0; i<collectionsList.length(); i++) {
				JSONObject collectionsMap = collectionsList.getJSONObject(i);
				CollectionsItemContT collectionsItemMap = new CollectionsItemContT();
				// collections.cards
				JSONArray collectionsItemCardsList = getJSONArray(collectionsMap, "cards");
				collectionsItemMap.cards = new ArrayList<String>();
				for (int j=0; j<collectionsItemCardsList.length(); j++) { 
					// org.json's getString throws when the element is not a string, which ends the
					// parse with false.
					String collectionsItemCardsItem = collectionsItemCardsList.getString(j);
					collectionsItemMap.cards.add(collectionsItemCardsItem);
				}
				// collections.collectionId
				collectionsItemMap.collectionId = getString(collectionsMap, "collectionId");
				collections.add(collectionsItemMap);
			}
			// eid
			eid = getString(rootMap, "eid");
			// userId
			userId = getString(rootMap, "userId");
		}
		catch (Exception ex) { 
			BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString()); 
			return(false); 
		}
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return(true);
	}
	
	@Override
	protected boolean clean() {
		BTLogMacros.LOG_MAPPER_FB();
		
		// collections
		collections = null;
		// eid
		eid = "{00000000-0000-0000-0000-000000000000}";
		// userId
		userId = "{00000000-0000-0000-0000-000000000000}";
		
		BTLogMacros.LOG_MAPPER_FE();
		
		return true;
	}
	
	@Override
	public void dump() {
		BTLogMacros.LOG_MAPPER_FB();
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccBatch|START]]");
		
		// eid
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[eid|" + eid + "]");
		// userId
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[userId|" + userId + "]");
		
		BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccBatch|END]]");
		
		BTLogMacros.LOG_MAPPER_FE();
	}
}
