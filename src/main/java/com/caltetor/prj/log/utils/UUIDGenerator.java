package com.caltetor.prj.log.utils;

import java.util.UUID;

/**
 * Generates log ids: a random UUID as 32 lower-case hex digits without dashes, which fits the
 * log tables' log_id varchar(32).
 */
public class UUIDGenerator {

    public String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
