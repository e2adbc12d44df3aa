package com.caltetor.prj.eip.swf.runtime.entity.vo;

public class TransitionVo {
}
