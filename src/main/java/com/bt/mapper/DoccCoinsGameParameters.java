package com.bt.mapper;

import static com.bt.log.BTLogCommon.logTypeEnumT.*;
import static com.bt.log.BTLogMacros.*;

import com.bt.mapper.common.BTMapperBase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * DoccCoinsGameParameters<br/>
 *
 */
public class DoccCoinsGameParameters extends BTMapperBase implements Serializable
{
	private static final long serialVersionUID = 268091655L;

	/**
	 * Rate of coins per point, kept as a double so it can hold fractions; 0 after clean().
	 */
	public double coinsPerPoint;
	public long maxLives;
	public long numberOfCards;
	public long numberOfLives;
	public long secondsForEachLife;
	public long secondsToNextLife;

	/**
	 * Constructor.
	 */
	public DoccCoinsGameParameters()
	{
		// clean() runs before any parse, so a fresh object holds zeros rather than stale values.
		LOG_MAPPER_FB();
		schemaPath = "../mapper/schemas/docc_coins_game_parameters_schema.json";

		this.clean();

		LOG_MAPPER_FE();
	}

	/**
	 * Creates JSON string.<br/>
	 * As a side effect it validates the JSON file and returns an empty string in case of an error.
	 *
	 * @return JSON string
	 */
	@Override
	protected String buildJSON()
	{
		LOG_MAPPER_FB();

		// Initialize data field.
		json.data = null;

		// Read the values to the map.
		JSONObject map = new JSONObject();
		// Any failure while filling the map returns "" and leaves json.data null, so callers must
		// treat an empty string as an error.
		try
		{
			map.put("coinsPerPoint", this.coinsPerPoint);
			map.put("maxLives", this.maxLives);
			map.put("numberOfCards", this.numberOfCards);
			map.put("numberOfLives", this.numberOfLives);
			map.put("secondsForEachLife", this.secondsForEachLife);
			map.put("secondsToNextLife", this.secondsToNextLife);
		}
		catch(Exception ex)
		{
			LOG_MAPPER(logTypeError, "Ex: " + ex.toString());
			return "";
		}

		// Assign map to the json.data object.
		json.data = map;

		// Validate JSON.
		if( !json.validate() )
		{
			// On a schema failure json.data still holds the built map even though "" is returned.
			LOG_MAPPER(logTypeError, "Invalid JSON: " + schemaPath);
			return "";
		}

		LOG_MAPPER_FE();
		return json.get();
	}

	/**
	 * Reads from JSON object into class fields.<br/>
	 *
	 * @return True or a false
	 */
	@Override
	protected boolean parseJSON()
	{
		LOG_MAPPER_FB();

		// Read the map to the values
		JSONObject map = json.data;
		// A missing or mistyped key aborts parsing, but fields read before it keep their new
		// values, so a false return can leave the object partly updated.
		try
		{
			this.coinsPerPoint = this.getDouble(map, "coinsPerPoint");
			this.maxLives = this.getLong(map, "maxLives");
			this.numberOfCards = this.getLong(map, "numberOfCards");
			this.numberOfLives = this.getLong(map, "numberOfLives");
			this.secondsForEachLife = this.getLong(map, "secondsForEachLife");
			this.secondsToNextLife = this.getLong(map, "secondsToNextLife");
		}
		catch(Exception ex)
		{
			LOG_MAPPER(logTypeError, "Ex: " + ex.toString());

			return false;
		}

		LOG_MAPPER_FE();
		return true;
	}

	/**
	 *
	 * @return True or a false
	 */
	@Override
	protected boolean clean()
	{
		LOG_MAPPER_FB();

		// All six counters start at 0, so an object that was never parsed serializes as all zeros.
		coinsPerPoint = 0;
		maxLives = 0;
		numberOfCards = 0;
		numberOfLives = 0;
		secondsForEachLife = 0;
		secondsToNextLife = 0;

		LOG_MAPPER_FE();
		return true;
	}

	/**
	 * Dumps every field at debug level between START and END markers.
	 */
	@Override
	public void dump()
	{
		LOG_MAPPER_FB();

		LOG_MAPPER(logTypeDebug, "[[DoccCoinsGameParameters|START]]");
		LOG_MAPPER(logTypeDebug, "[coinsPerPoint|" + coinsPerPoint + "]");
		LOG_MAPPER(logTypeDebug, "[maxLives|" + maxLives + "]");
		LOG_MAPPER(logTypeDebug, "[numberOfCards|" + numberOfCards + "]");
		LOG_MAPPER(logTypeDebug, "[numberOfLives|" + numberOfLives + "]");
		LOG_MAPPER(logTypeDebug, "[secondsForEachLife|" + secondsForEachLife + "]");
		LOG_MAPPER(logTypeDebug, "[secondsToNextLife|" + secondsToNextLife + "]");
		LOG_MAPPER(logTypeDebug, "[[DoccCoinsGameParameters|END]]");

		LOG_MAPPER_FE();
	}
}
