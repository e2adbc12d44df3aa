/*
 * Holds a single topic label string exposed through a getter and setter.
 */
package com.caltetor.prj.eip.help.entity.vo;

public class TopicLabelVO {
	private String topicLabel;

	public String getTopicLabel() {
		return topicLabel;
	}

	public void setTopicLabel(String topicLabel) {
		this.topicLabel = topicLabel;
	}
}
