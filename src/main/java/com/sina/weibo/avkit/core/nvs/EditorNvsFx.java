/*
 * Adapts a com.meicam.sdk NvsFx to the app's EditorFx API by passing every call to one wrapped SDK
 * effect. Keyframe queries, scalar parameters and region settings pass through as is, while colors
 * and 2D and 3D positions are rebuilt as the other side's value type on every call. The
 * description is mapped by the shared EditorNvsTranslator. No state is kept besides the wrapped
 * object, so values are never cached or checked here.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsPosition3D;
import com.sina.weibo.avkit.core.EditorColor;
import com.sina.weibo.avkit.core.EditorFx;
import com.sina.weibo.avkit.core.EditorFxDescription;
import com.sina.weibo.avkit.core.EditorPosition2D;
import com.sina.weibo.avkit.core.EditorPosition3D;

class EditorNvsFx extends EditorFx {
	/**
	 * Assigned only in the constructor and used by every method; all parameter and keyframe state
	 * lives in this SDK object.
	 */
	private NvsFx mNvsInstance;

	/**
	 * Reachable only from this package; the given instance is kept without a null check.
	 */
	EditorNvsFx(NvsFx instance) {
		mNvsInstance = instance;
	}

	//Keyframe Function
	public long findKeyframeTime( String paramName, long startTime, int direction ){
		// Name, start time and direction are handed to the SDK as given, and its found time is
		// returned unchanged.
		return mNvsInstance.findKeyframeTime(paramName,startTime,direction);
	}
	public boolean hasKeyframeList( String paramName )
	{
		return mNvsInstance.hasKeyframeList(paramName);
	}

	public boolean removeAllKeyframe( String paramName ){
		return mNvsInstance.removeAllKeyframe(paramName);
	}

	public boolean removeKeyframeAtTime( String paramName, long timeStamp )
	{
		// Returns the SDK's boolean result directly, so a false from the SDK reaches the caller as
		// is.
		return mNvsInstance.removeKeyframeAtTime(paramName,timeStamp);
	}

	//Parameter Function
	public boolean getBooleanVal( String paramName )
	{
		return mNvsInstance.getBooleanVal(paramName);
	}

	public boolean getBooleanValAtTime( String paramName, long timeStamp ){
		return mNvsInstance.getBooleanValAtTime(paramName,timeStamp);
	}

	public EditorColor getColorVal( String paramName ){
		// A new EditorNvsColor wraps the SDK color on each call, so repeated reads give distinct
		// objects.
		return  new EditorNvsColor(mNvsInstance.getColorVal(paramName));
	}

	public EditorColor getColorValAtTime( String paramName, long timeStamp ){
		return  new EditorNvsColor(mNvsInstance.getColorValAtTime(paramName,timeStamp));
	}

	public float getFilterIntensity( ){
		return mNvsInstance.getFilterIntensity();
	}

	public boolean getFilterMask( ){
		return mNvsInstance.getFilterMask();
	}

	public double getFloatVal( String paramName )
	{
		return mNvsInstance.getFloatVal(paramName);
	}

	public double getFloatValAtTime( String paramName, long timeStamp )
	{
		return mNvsInstance.getFloatValAtTime(paramName,timeStamp);
	}

	public boolean getIgnoreBackground( ){
		return mNvsInstance.getIgnoreBackground();
	}

	public float[] getRegion( ){
		// The region array is whatever reference the SDK returns; no copy is made here.
		return mNvsInstance.getRegion();
	}

	public boolean getRegional( ) {
		return mNvsInstance.getRegional();
	}

	public int getIntVal( String paramName )
	{
		return mNvsInstance.getIntVal(paramName);
	}

	public int getIntValAtTime( String paramName, long timeStamp )
	{
		return mNvsInstance.getIntValAtTime(paramName,timeStamp);
	}

	public boolean getInverseRegion( )
	{
		return mNvsInstance.getInverseRegion();
	}

	public String getMenuVal( String paramName )
	{
		return mNvsInstance.getMenuVal(paramName);
	}

	public String getMenuValAtTime( String paramName, long timeStamp )
	{
		return mNvsInstance.getMenuValAtTime(paramName,timeStamp);
	}

	public EditorPosition2D getPosition2DVal( String paramName )
	{
		// The SDK position is dereferenced at once and its x and y copied into a new
		// EditorPosition2D, so the caller never holds the SDK object.
		NvsPosition2D pos = mNvsInstance.getPosition2DVal(paramName);
		return new EditorPosition2D(pos.x,pos.y);
	}

	public EditorPosition2D getPosition2DValAtTime( String paramName, long timeStamp )
	{
		NvsPosition2D pos = mNvsInstance.getPosition2DValAtTime(paramName,timeStamp);
		return new EditorPosition2D(pos.x,pos.y);
	}

	public EditorPosition3D getPosition3DVal( String paramName )
	{
		// The 3D read works the same way, copying x, y and z.
		NvsPosition3D pos = mNvsInstance.getPosition3DVal(paramName);
		return new EditorPosition3D(pos.x,pos.y,pos.z);
	}

	public EditorPosition3D getPosition3DValAtTime( String paramName, long timeStamp )
	{
		NvsPosition3D pos = mNvsInstance.getPosition3DValAtTime(paramName,timeStamp);
		return new EditorPosition3D(pos.x,pos.y,pos.z);
	}

	public String getStringVal( String paramName ){
		return mNvsInstance.getStringVal(paramName);
	}

	public String getStringValAtTime( String paramName, long timeStamp, int videoResFormat ){
		// Unlike the other AtTime getters, this one also forwards a videoResFormat value
		// unchanged.
		return mNvsInstance.getStringValAtTime(paramName,timeStamp,videoResFormat);
	}

	public void setBooleanVal( String paramName, boolean value )
	{
		mNvsInstance.setBooleanVal(paramName,value);
	}

	public void setBooleanValAtTime( String paramName, boolean value, long timeStamp ){
		// Timed setters list the value before the timestamp, matching the SDK argument order.
		mNvsInstance.setBooleanValAtTime(paramName,value,timeStamp);
	}

	public void setColorVal( String paramName, EditorColor value ){
		// value is read field by field into a new NvsColor, so it must be non-null and later edits
		// to it do not reach the SDK.
		mNvsInstance.setColorVal(paramName,new NvsColor(value.r,value.g,value.b,value.a));
	}

	public void setColorValAtTime( String paramName, EditorColor value, long timeStamp ){
		mNvsInstance.setColorValAtTime(paramName, new NvsColor(value.r,value.g,value.b,value.a),timeStamp);
	}

	public void setFilterIntensity( float value ){
		mNvsInstance.setFilterIntensity(value);
	}

	public void setFilterMask( boolean value ){
		mNvsInstance.setFilterMask(value);
	}
	public void setFloatVal( String paramName, double value )
	{
		mNvsInstance.setFloatVal(paramName,value);
	}

	public void setFloatValAtTime( String paramName, double value, long timeStamp )
	{
		mNvsInstance.setFloatValAtTime(paramName,value,timeStamp);
	}

	public void setIgnoreBackground( boolean value ){
		mNvsInstance.setIgnoreBackground(value);
	}

	public void setIntVal( String paramName, int value )
	{
		mNvsInstance.setIntVal(paramName,value);
	}

	public void setIntValAtTime( String paramName, int value, long timeStamp )
	{
		mNvsInstance.setIntValAtTime(paramName,value,timeStamp);
	}

	public void setInverseRegion( boolean value )
	{
		mNvsInstance.setInverseRegion(value);
	}

	public void setMenuVal( String paramName, String value )
	{
		mNvsInstance.setMenuVal(paramName,value);
	}

	@Override
	public void setMenuValAtTime( String paramName, String value, long timeStamp )
	{
		mNvsInstance.setMenuValAtTime(paramName,value,timeStamp);
	}

	public void setPosition2DVal( String paramName, EditorPosition2D pos )
	{
		// pos must be non-null; only x and y go into the new NvsPosition2D built for this call.
		mNvsInstance.setPosition2DVal(paramName,new NvsPosition2D(pos.x,pos.y));
	}

	public void setPosition2DValAtTime( String paramName, EditorPosition2D pos, long timeStamp )
	{
		mNvsInstance.setPosition2DValAtTime(paramName,new NvsPosition2D(pos.x,pos.y),timeStamp);
	}

	public void setPosition3DVal( String paramName, EditorPosition3D pos )
	{
		// For 3D, x, y and z are all copied into a fresh NvsPosition3D.
		mNvsInstance.setPosition3DVal(paramName,new NvsPosition3D(pos.x,pos.y,pos.z));
	}

	public void setPosition3DValAtTime( String paramName, EditorPosition3D pos, long timeStamp )
	{
		mNvsInstance.setPosition3DValAtTime(paramName,new NvsPosition3D(pos.x,pos.y,pos.z),timeStamp);
	}

	public void setRegion( float[] value ){
		// The array is forwarded as is, without length or value checks here.
		mNvsInstance.setRegion(value);
	}

	public void setRegional( boolean value ){
		mNvsInstance.setRegional(value);
	}

	public void setStringVal( String paramName, String value ){
		mNvsInstance.setStringVal(paramName,value);
	}

	public void setStringValAtTime( String paramName, String value, long timeStamp ){
		mNvsInstance.setStringValAtTime(paramName,value,timeStamp);
	}

	@Override
	public EditorFxDescription getDescription() {
		// Each call maps the SDK description through the EditorNvsTranslator singleton; nothing is
		// stored on this wrapper.
		return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getDescription());
	}
}
