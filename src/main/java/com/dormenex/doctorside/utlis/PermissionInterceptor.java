package com.dormenex.doctorside.utlis;

import com.hjq.permissions.IPermissionInterceptor;

/**
 * The app's permission-request interceptor: each outcome goes on unchanged to the request's
 * callback (the interface's behaviour); screens subclass it where they need to step in.
 */
public class PermissionInterceptor implements IPermissionInterceptor {
}
