/*
 * Enumerates the kinds of trigger sources, each carrying a lower camel-case description that
 * toString returns and that getEnum matches back to a constant.
 */
package com.caltetor.prj.eip_service.trigger.entity;

/**
 *  描述：触发源类型<br>
 */
public enum TriggerType
{
    Add("add"),
    Change("change"),
    Delete("delete"),
    Check("check"),
    ChangeName("changeName"),
    ChangeNo("changeNo"),
    ChangeParent("changeParent"),
    Other("other");

    private String description;

    private TriggerType(String desc)
    {
        description = desc;
    }

    /**
     * Returns the description rather than the constant name, so Change prints as change; getEnum
     * depends on this.
     */
    @Override
    public String toString()
    {
        return description;
    }

    /**
     * 通过描述获得枚举类对象
     * @param value 属性值
     * @return 对应的枚举对象，未找到时为null
     */
    public static TriggerType getEnum(String value)
    {
        // A linear scan with an exact, case-sensitive match: getEnum("changeName") gives
        // ChangeName, while "ChangeName", null or unknown text leaves this null.
        TriggerType triggerTypeEnum = null;
        for (TriggerType triggerType : TriggerType.values())
        {
            if (triggerType.toString().equals(value))
            {
                triggerTypeEnum = triggerType;
                break;
            }
        }
        return triggerTypeEnum;
    }
}
