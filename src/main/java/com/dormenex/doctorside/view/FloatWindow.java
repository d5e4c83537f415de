package com.dormenex.doctorside.view;

/**
 * Handle of the live room's floating window. TestStreamingActivity only declares a field of this
 * type; the floating window itself is shown by ui.service.FloatingVideoService.
 */
public class FloatWindow {
}
