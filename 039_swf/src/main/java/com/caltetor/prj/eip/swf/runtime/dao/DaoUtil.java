package com.caltetor.prj.eip.swf.runtime.dao;

public class DaoUtil {
}
