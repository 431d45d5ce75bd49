/*
 * Converts a card count and four score multipliers to and from a flat JSON object, on top of
 * BTMapperBase, following the same pattern as DoccChallenge but with no nested containers. The
 * constructor sets the schema path and calls clean(). buildJSON puts the five fields into a new
 * JSONObject, stores it in this.json.data, validates it and returns this.json.get(), or an empty
 * string on failure. parseJSON reads the same keys back from this.json.data and returns false on
 * any exception. The five field names match same-named fields in DoccChallenge.
 */
package com.bt.mapper;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

public class DoccChallengeGameParameters extends BTMapperBase implements Serializable
{
	// Version
	private static final long serialVersionUID = 24533310L;
	
	// Data
	//
	public long numberOfCards;
	public double scoreMultiplierBronce;
	public double scoreMultiplierGold;
	public double scoreMultiplierNormal;
	public double scoreMultiplierSilver;
	
	// Constructors
	//
	public DoccChallengeGameParameters()
	{
		// Log
        BTLogMacros.LOG_MAPPER_FB();
        
        // Defaults
        this.schemaPath = "../mapper/schemas/docc_challenge_game_parameters_schema.json";
             
        // Clean
        this.clean();
        
        // Log
        BTLogMacros.LOG_MAPPER_FE();
	}

	// Helpers
	//
    protected String buildJSON()
    {
    	// Log
        BTLogMacros.LOG_MAPPER_FB();
        
        // Reset data
        this.json.data = null;
        
        // Load data
        JSONObject r = new JSONObject();
        // With no nested objects, a failure here comes from the values themselves, for example a
        // NaN or infinite multiplier rejected by JSONObject.put. That path returns an empty string
        // and leaves this.json.data null.
        try
        {
			// numberOfCards -> long
			//
			r.put("numberOfCards", this.numberOfCards);
			
			// scoreMultiplierBronce -> double
			//
			r.put("scoreMultiplierBronce", this.scoreMultiplierBronce);
			
			// scoreMultiplierGold -> double
			//
			r.put("scoreMultiplierGold", this.scoreMultiplierGold);
			
			// scoreMultiplierNormal -> double
			//
			r.put("scoreMultiplierNormal", this.scoreMultiplierNormal);
			
			// scoreMultiplierSilver -> double
			//
			r.put("scoreMultiplierSilver", this.scoreMultiplierSilver);
        }
        catch(Exception ex)
        {
        	// Exception
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return "";
        }
        
        // Build
        this.json.data = r;
        
        // Validate
        if(!this.json.validate())
        {
        	// Send
        	BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid JSON: " + this.schemaPath);
            // A failed validation leaves the built object in this.json.data while the caller
            // receives an empty string.
            return "";
        }
        
        // Log
        BTLogMacros.LOG_MAPPER_FE();
        
        // Send
        return this.json.get();
    }

    protected boolean parseJSON()
    {
        // Log
        BTLogMacros.LOG_MAPPER_FB();
        
        // Parse data
        JSONObject r = this.json.data;
        // An exception from any getter is caught below, and fields read before it keep their new
        // values.
        try
        {
			// numberOfCards -> long
			//
			this.numberOfCards = getLong(r, "numberOfCards");
			
			// scoreMultiplierBronce -> double
			//
			this.scoreMultiplierBronce = getDouble(r, "scoreMultiplierBronce");
			
			// scoreMultiplierGold -> double
			//
			this.scoreMultiplierGold = getDouble(r, "scoreMultiplierGold");
			
			// scoreMultiplierNormal -> double
			//
			this.scoreMultiplierNormal = getDouble(r, "scoreMultiplierNormal");
			
			// scoreMultiplierSilver -> double
			//
			this.scoreMultiplierSilver = getDouble(r, "scoreMultiplierSilver");
        }
        catch (Exception ex)
        {
        	// Exception
            BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeError, "Ex: " + ex.toString());
            return false;
        }
        
        // Log
        BTLogMacros.LOG_MAPPER_FE();
        
        // Send
        return true;
    }

	/**
	 * Defaults are 0 cards and 1.0 for each multiplier, matching the same fields in
	 * DoccChallenge.clean(); always returns true.
	 */
	protected boolean clean()
	{
		// Log
        BTLogMacros.LOG_MAPPER_FB();
        
        // Clean
		// numberOfCards -> long
		//
		this.numberOfCards = 0;
		
		// scoreMultiplierBronce -> double
		//
		this.scoreMultiplierBronce = 1.0;
		
		// scoreMultiplierGold -> double
		//
		this.scoreMultiplierGold = 1.0;
		
		// scoreMultiplierNormal -> double
		//
		this.scoreMultiplierNormal = 1.0;
		
		// scoreMultiplierSilver -> double
		//
		this.scoreMultiplierSilver = 1.0;
        
        // Log
        BTLogMacros.LOG_MAPPER_FE();
        
        // Send
        return true;
	}
	
	/**
	 * With no nested data, the dump covers every field of this mapper.
	 */
	public void dump()
    {
        // Log
        BTLogMacros.LOG_MAPPER_FB();
        
        // Dump
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccChallengeGameParameters|START]]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[numberOfCards|" + numberOfCards + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierBronce|" + this.scoreMultiplierBronce + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierGold|" + this.scoreMultiplierGold + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierNormal|" + this.scoreMultiplierNormal + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[scoreMultiplierSilver|" + this.scoreMultiplierSilver + "]");
        BTLogMacros.LOG_MAPPER(BTLogCommon.logTypeEnumT.logTypeDebug, "[[DoccChallengeGameParameters|END]]");
        
        // Log
        BTLogMacros.LOG_MAPPER_FE();
    }
}
