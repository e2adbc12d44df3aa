/*
 * Declares an empty, deprecated final class with no members.
 */
package com.caltetor.prj.eip.tenant.service;

@Deprecated
public final class CurrentTenantManager {
}
