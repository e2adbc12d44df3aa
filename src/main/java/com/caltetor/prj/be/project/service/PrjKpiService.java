/*
 * Spring service bean with no fields or methods, so it holds no state and does no work yet.
 */
package com.caltetor.prj.be.project.service;

import org.springframework.stereotype.Service;

@Service
public class PrjKpiService {
}
