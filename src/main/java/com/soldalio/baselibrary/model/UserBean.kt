/*
 * Holds one UserInfo record in its user_info field.
 */
package com.soldalio.baselibrary.model

data class UserBean(val user_info: UserInfo)
