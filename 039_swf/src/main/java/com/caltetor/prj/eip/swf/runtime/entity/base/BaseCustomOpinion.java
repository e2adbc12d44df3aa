package com.caltetor.prj.eip.swf.runtime.entity.base;

public class BaseCustomOpinion implements java.io.Serializable {
}
