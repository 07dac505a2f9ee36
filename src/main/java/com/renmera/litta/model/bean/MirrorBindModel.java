package com.renmera.litta.model.bean;

import com.renmera.net.model.CommonBean;

/**
 * Answer of binding a mirror; the callers act on success or error only.
 */
public class MirrorBindModel extends CommonBean {
}
