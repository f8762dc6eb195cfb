/*
 * Marks a state as a workflow end; it adds nothing to State but its XStream name.
 */
package org.renvavik.workflow.model.bean;

import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation;

@XstreamAnnotation.XClass(name = "EndState")
public class EndState extends State {

}
