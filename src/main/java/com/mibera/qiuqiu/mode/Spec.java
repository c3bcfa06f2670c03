/*
 * Plain data holder for a spec name and a type name, both strings, used through getters and
 * setters.
 */
package com.mibera.qiuqiu.mode;

public class Spec {
	private String specName;
	private String typeName;

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
