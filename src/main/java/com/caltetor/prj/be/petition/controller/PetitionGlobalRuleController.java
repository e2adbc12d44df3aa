/*
 * Exposes the petition global rule for the fixed business year. Clients can read it, save an
 * edited rule, or restore the factory settings. Each action delegates to the rule service and
 * wraps the outcome in an OperResult, with a message key and default text for the two write
 * actions.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.entity.PetitionGlobalRule;
import com.caltetor.prj.be.petition.service.PetitionGlobalRuleService;
import com.caltetor.prj.eip_service.common.entity.OperResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("be/petition/globalRule")
public class PetitionGlobalRuleController extends BaseController {

	private static final long serialVersionUID = 1L;

	@Autowired
	PetitionGlobalRuleService petitionGlobalRuleService;

	@RequestMapping("get")
	@ResponseBody
	public OperResult<PetitionGlobalRule> get() throws Exception {
		int bmYear = getBmYear();
		// The loaded rule is returned as the payload; the year alone selects which rule is loaded.
		PetitionGlobalRule rule = petitionGlobalRuleService.get(bmYear);
		return OperResult.succeed(rule);
	}

	@RequestMapping("factoryReset")
	@ResponseBody
	public OperResult<?> factoryReset() throws Exception {
		int bmYear = getBmYear();
		// The reset has no payload, so the success result carries only its message key and default
		// text.
		petitionGlobalRuleService.factoryReset(bmYear);
		return OperResult.succeed("globalrule-factoryReset-ok", "恢复出厂设置成功", null);
	}

	@RequestMapping("save")
	@ResponseBody
	public OperResult<?> save(PetitionGlobalRule rule) throws Exception {
		int bmYear = getBmYear();
		// The rule is bound from request parameters by Spring MVC before being saved for the year.
		petitionGlobalRuleService.save(bmYear, rule);
		return OperResult.succeed("alert_operaSuccess", "保存成功", null);
	}

}
