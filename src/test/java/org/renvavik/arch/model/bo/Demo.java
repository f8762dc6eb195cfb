/*
 * Minimal JPA entity with an id and a name, mapped through its getters because @Id sits on getId.
 */
package org.renvavik.arch.model.bo;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Demo {
	private Long id;
	private String name;

	public Demo() {
	}

	public Demo(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	@Id
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
