/*
 * Builds the server request for the resource update list: fetchUpdate sends the local version and
 * the limit flag as an int (1 for true, 0 for false) to the endpoint named by the sourceList
 * config key.
 */
package com.zaltatro.android.kuqun.kuqunchat.resource;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.BasePkProtocol;
import com.zaltatro.common.config.ConfigKey;

import java.util.Hashtable;

public class KuqunResUpdateRequest extends BasePkProtocol {
  @Override
  protected ConfigKey getConfigKey(Object ... params) {
    return KuqunConfigKeys.sourceList;
  }

  @Override
  protected void fillParams(Hashtable<String, Object> params, Object ... elements) {
    // The elements follow the order passed by fetchUpdate: version first, then the limit flag.
    params.put("res_version", elements[0]);
    params.put("is_limit", elements[1]);
  }

  public EmotionResponse fetchUpdate(int version, boolean isLimit) {
    return request(version, isLimit?1:0);
  }

  @Override
  protected String getModuleName() {
    return "KuqunResUpdate";
  }
}
