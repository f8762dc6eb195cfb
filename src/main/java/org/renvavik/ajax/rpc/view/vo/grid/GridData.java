/*
 * Grid payload whose inherited additionals JsonUtil serializes either as a JSON string, which
 * toString also returns, or as a JSONObject.
 */
package org.renvavik.ajax.rpc.view.vo.grid;

import java.io.Serializable;

import net.sf.json.JSONObject;

import org.renvavik.arch.view.AdditionalResultImpl;
import org.renvavik.arch.view.JsonSerializable;
import org.renvavik.util.scripting.JsonUtil;

/**
 * Grid 上的数据   
 *
 */
public class GridData extends AdditionalResultImpl implements JsonSerializable, Serializable {
	@Override
	public String toString() {
		return toJson();
	}
	
	public String toJson() {
		return JsonUtil.toJson(super.additionals);
	}
	
	public JSONObject toJsonObject() {
		return JsonUtil.toJsonObject(super.additionals);
	}
}
