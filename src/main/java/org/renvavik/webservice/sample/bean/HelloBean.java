/*
 * Plain data holder whose fields are all objects, so each can be null; the full constructor sets
 * all five at once, and the empty one leaves them null for the setters.
 */
package org.renvavik.webservice.sample.bean;

import java.util.Date;

/**
 * Sample bean sent by HelloService; XFire needs the no-arg constructor and the getters/setters.
 */
public class HelloBean {

	private Long id;
	private String name;
	private String message;
	/**
	 * The date is stored as the given object rather than a copy, so changing that Date later also
	 * changes the bean.
	 */
	private Date date;
	private Boolean active;

	public HelloBean() {
	}

	public HelloBean(Long id, String name, String message, Date date, Boolean active) {
		this.id = id;
		this.name = name;
		this.message = message;
		this.date = date;
		this.active = active;
	}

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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
}
