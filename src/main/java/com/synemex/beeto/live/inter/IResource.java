/*
 * Minimal named resource: a name getter, and a setter returning IResource.
 */
package com.synemex.beeto.live.inter;

public interface IResource {
	 public String getName();
     
     public IResource setName(String name);

}
