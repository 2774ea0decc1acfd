package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK (not served here): the entity a share result refers to.
 */
public class SocializeEntity {
}
