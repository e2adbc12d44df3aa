package com.caltetor.prj.eip.swf.runtime.entity.base;

public class BaseWfExamVoice implements java.io.Serializable {
}
