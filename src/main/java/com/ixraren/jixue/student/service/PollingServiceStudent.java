package com.ixraren.jixue.student.service;

import com.ixraren.jixue.service.PollingService;

/**
 * The student app's polling service, started by name from BootReceiver. The polling itself is
 * PollingService's.
 */
public class PollingServiceStudent extends PollingService {
}
