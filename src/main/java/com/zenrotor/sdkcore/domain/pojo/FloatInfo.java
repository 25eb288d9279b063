/*
 * The float-menu pages sent with a login (User.float_point): one FloatItem per user-centre page.
 */
package com.zenrotor.sdkcore.domain.pojo;

import java.util.List;

public class FloatInfo {

    public List<FloatItem> list;
}
