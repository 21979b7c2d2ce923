// Stand-in for Microsoft Clarity's log levels (com.microsoft.clarity:clarity, not served).
package com.microsoft.clarity.models;

public enum LogLevel { Verbose, Debug, Info, Warn, Error, None }
