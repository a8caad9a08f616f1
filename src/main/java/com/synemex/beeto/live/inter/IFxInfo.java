/*
 * Describes an effect resource with a type, package path, name, package id, strength and default
 * strength. Its setters return IFxInfo, so calls can be chained, but setName, inherited from
 * IResource, returns only IResource.
 */
package com.synemex.beeto.live.inter;

public interface IFxInfo extends IResource {

	public IFxInfo copy(IFxInfo fxInfo);

	public String getType();

	public IFxInfo setType(String type);

	public String getAssetPackagePath();

	public IFxInfo setAssetPackagePath(String path);

	public String getFxName();

	public IFxInfo setFxName(String fxName);

	public String getPackageId();

	public IFxInfo setPackageId(String packageId);

	public double getStrength();

	public IFxInfo setStrength(double strength);

	public double getDefaultStrength();

	public IFxInfo setDefaultStrength(double strength);

}
