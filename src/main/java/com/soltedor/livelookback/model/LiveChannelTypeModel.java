/*
 * Carries one channel type as two plain strings set through setters; SampleTabsStyled uses the
 * title for page titles and passes both to each page.
 */
package com.soltedor.livelookback.model;

/**
 * One channel type of the live tab: its id and its (URL-decoded) title.
 */
public class LiveChannelTypeModel {
	private String m_id;
	private String m_title;

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getM_title() {
		return m_title;
	}

	public void setM_title(String m_title) {
		this.m_title = m_title;
	}
}
