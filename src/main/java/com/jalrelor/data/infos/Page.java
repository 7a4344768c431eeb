/*
 * Holds one page of a paged query: the page number (default 1), the page size (default 10), the
 * total count and the list of results found, which stays null until set.
 */
package com.jalrelor.data.infos;

import java.util.List;

/**
 * 分页: the page asked for and what was found.
 */
public class Page<T> {

	private int pageNo = 1;
	private int pageSize = 10;
	private int totalCount;
	private List<T> result;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}
}
