/*
 * Shop id and user name as a data class, so two instances with equal fields are equal.
 */
package com.fushi.business.base.data.model.bean

data class LoginInfo(val shopId: String, val userName: String)
