/*
 * Holds one method's modifier, return type, name and argument list for a class diagram, and
 * renders them as a UML-style signature in toString. Arguments can be supplied at construction,
 * replaced with setArgs or appended with addArg, which creates the list on first use.
 */
package org.renvavik.ajax.rpc.view.vo.classdiagram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 方法数据项  
 *
 */
public class MethodData implements Serializable {
	private String modifier;
	private String returnType;
	private String name;
	private List<ArgumentData> args;
	
	
	public MethodData(String modifier, String returnType, String name) {
		this.modifier = modifier;
		this.returnType = returnType;
		this.name = name;
	}


	public MethodData(String modifier, String returnType, String name,
			List<ArgumentData> args) {
		this.modifier = modifier;
		this.returnType = returnType;
		this.name = name;
		this.args = args;
	}


	public String getModifier() {
		return modifier;
	}


	public void setModifier(String modifier) {
		this.modifier = modifier;
	}


	public String getReturnType() {
		return returnType;
	}


	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public List<ArgumentData> getArgs() {
		return args;
	}


	public void setArgs(List<ArgumentData> args) {
		this.args = args;
	}
	
	public void addArg(ArgumentData arg) {
		if(args == null) {
			args = new ArrayList<ArgumentData>();
		}
		args.add(arg);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		// Only the exact modifier "public" gives +; every other value, including protected, gives
		// -.
		if(modifier.equals("public")) {
			sb.append("+");
		} else {
			sb.append("-");
		}
		
		sb.append(name);
		sb.append("(");
		
		// A null args list counts as no arguments; e.g. public find with args id: Long and flag:
		// boolean returning List prints +find(id: Long, flag: boolean) :List.
		int max = args == null ? 0 : args.size();
		for(int i=0; i<max; i++) {
			ArgumentData arg = args.get(i);
			sb.append(arg.getName() + ": " + arg.getType());
			if(i+1 < max) {
				sb.append(", ");
			}
		}
		
		sb.append(") :" + returnType);
		
		return sb.toString();
	}
}
