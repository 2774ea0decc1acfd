/*
 * Response that IntergralDuibaActivity's callback creates; translateToObject parses the reply JSON
 * with fastjson into an IntergralDuibaResult.
 */
package com.belvaza.ui.activity.duiba;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class IntergralDuibaResponse extends AbstractResponseData<IntergralDuibaResult> {

  @Override
  protected IntergralDuibaResult translateToObject(String json) {
    return JSON.parseObject(json, IntergralDuibaResult.class);
  }

}
