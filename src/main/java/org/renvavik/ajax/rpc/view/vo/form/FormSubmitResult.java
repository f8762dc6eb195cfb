/*
 * Outcome of a form submission: a success flag plus messages collected in order through addMsg.
 */
package org.renvavik.ajax.rpc.view.vo.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单提交的结果
 *
 */
public class FormSubmitResult implements Serializable {
	private Boolean success;
	/**
	 * Starts empty so addMsg works at once; after setMsgs(null), addMsg throws.
	 */
	private List<String> msgs = new ArrayList<String>();

	public FormSubmitResult(boolean success) {
		this.success = success;
	}

	public void addMsg(String msg) {
		msgs.add(msg);
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public List<String> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<String> msgs) {
		this.msgs = msgs;
	}
}
