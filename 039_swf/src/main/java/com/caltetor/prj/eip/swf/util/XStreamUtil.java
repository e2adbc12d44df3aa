package com.caltetor.prj.eip.swf.util;

public class XStreamUtil {
}
