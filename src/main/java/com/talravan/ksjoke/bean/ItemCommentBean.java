package com.talravan.ksjoke.bean;

/**
 * One comment on a joke; it has the fields of a message board entry.
 */
public class ItemCommentBean extends CFeedBackBean {

	public ItemCommentBean(CFeedBackBean bean) {
		setId(bean.getId());
		setUid(bean.getUid());
		setUserName(bean.getUserName());
		setContent(bean.getContent());
		setPubDate(bean.getPubDate());
	}

	@Override
	public String toString() {
		return getUserName() + " " + getPubDate() + "\n" + getContent();
	}
}
