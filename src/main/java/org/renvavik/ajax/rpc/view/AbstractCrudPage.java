/*
 * Maps the search, create, view, update and delete page methods onto abstract hooks that a
 * subclass implements for one bean type. Search reads query parameters from the form, runs query
 * and queryTotalCount with the paging fields set earlier, and turns each row into grid data
 * through bean2GridData. Create and update fill a fresh bean from the form before passing it to
 * save or update, view and delete take an id request parameter, and each write answers with a
 * success result carrying the success message.
 */
package org.renvavik.ajax.rpc.view;

import java.util.List;
import java.util.Map;

import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.vo.form.FormSubmitResult;
import org.renvavik.ajax.rpc.view.vo.grid.GridData;
import org.renvavik.ajax.rpc.view.vo.grid.GridDataSet;
import org.renvavik.arch.model.IService.CrudType;
import org.renvavik.util.upload.UploadForm;

/**
 * page exposing the CRUD operations of one business object type
 */
public abstract class AbstractCrudPage extends AbstractAjaxPage {

	public abstract Class getBoType();

	public abstract GridData bean2GridData(Object bean);

	public abstract List query(Integer page, Integer pageSize, String orderBy, Boolean isAscending, Map params) throws Exception;

	public abstract Integer queryTotalCount(Map params) throws Exception;

	public abstract Long save(Object bean, UploadForm form) throws Exception;

	public abstract Long update(Object bean, UploadForm form) throws Exception;

	public abstract Object view(Long id) throws Exception;

	public abstract void delete(Long id) throws Exception;

	@AjaxRpc.AjaxMethod(name = CrudType.SEARCH, metaData = false)
	public GridDataSet doSearch() throws Exception {
		// pageIndex and pageSize are passed on as null when the request sent no limit.
		Map params = form.getQueryParams(getBoType());
		List list = query(pageIndex, pageSize, orderBy, isAsc, params);
		GridDataSet set = new GridDataSet();
		for (Object bean : list) {
			set.add(bean2GridData(bean));
		}
		set.setTotalCount(queryTotalCount(params));
		return set;
	}

	@AjaxRpc.AjaxMethod(name = CrudType.CREATE, metaData = false)
	public FormSubmitResult doCreate() throws Exception {
		// The bean type needs an accessible no-argument constructor; the Long returned by save is
		// not used here.
		Object bean = getBoType().newInstance();
		form.copyProperties(bean);
		save(bean, form);
		return success();
	}

	@AjaxRpc.AjaxMethod(name = CrudType.VIEW)
	public Object doView(@AjaxRpc.AjaxParam(name = "id") Long id) throws Exception {
		return view(id);
	}

	@AjaxRpc.AjaxMethod(name = CrudType.UPDATE, metaData = false)
	public FormSubmitResult doUpdate() throws Exception {
		Object bean = getBoType().newInstance();
		form.copyProperties(bean);
		update(bean, form);
		return success();
	}

	@AjaxRpc.AjaxMethod(name = CrudType.DELETE, metaData = false)
	public FormSubmitResult doDelete(@AjaxRpc.AjaxParam(name = "id") Long id) throws Exception {
		delete(id);
		return success();
	}

	private FormSubmitResult success() {
		FormSubmitResult result = new FormSubmitResult(true);
		result.addMsg(getFormSuccessMsg());
		return result;
	}
}
