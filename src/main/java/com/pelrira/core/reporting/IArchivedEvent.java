/*
 * Empty interface with no methods; implementing it only marks a class with this type.
 */
package com.pelrira.core.reporting;

public interface IArchivedEvent {
}
