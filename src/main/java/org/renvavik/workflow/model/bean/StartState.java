/*
 * Marks a state as a workflow start; it adds nothing to State but its XStream name.
 */
package org.renvavik.workflow.model.bean;

import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation;

@XstreamAnnotation.XClass(name = "StartState")
public class StartState extends State {

}
