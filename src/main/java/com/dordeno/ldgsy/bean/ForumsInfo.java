/*
 * Holds one forum board's id, image URL, title, post count, description, total count and total
 * replies, each through plain accessors. The fid is an int that stays 0 until setForumFid is
 * called. toString lists all seven fields.
 */
package com.dordeno.ldgsy.bean;

public class ForumsInfo {
	private int mFid;
	private String mImageUrl;
	private String mForumTitle;
	/**
	 * Count values are stored as text, so parse them before comparing or summing.
	 */
	private String mForumCount;
	private String mForumDescription;
	private String mForumTotleCount;
	private String mForumTotleReplies;
	
	public void setForumFid(int fid)
	{
		mFid = fid;
	}
	
	public int getForumFid()
	{
		return mFid;
	}
	
	public void setImageUrl(String strUrl)
	{
		mImageUrl = strUrl;
	}
	
	public String getImageUrl()
	{
		return mImageUrl;
	}
	public void setForumTitle(String strForumTitle)
	{
		mForumTitle = strForumTitle;
	}
	
	public String getForumTitle()
	{
		return mForumTitle;
	}
	
	public void setForumCount(String strForumCount)
	{
		mForumCount = strForumCount;
	}
	
	public String getForumCount()
	{
		return mForumCount;
	}
	
	public void setForumDescription(String strForumDescription)
	{
		mForumDescription = strForumDescription;
	}
	
	public String getForumDescription()
	{
		return mForumDescription;
	}

	public String getForumTotleCount() {
		return mForumTotleCount;
	}

	public void setForumTotleCount(String mForumTotleCount) {
		this.mForumTotleCount = mForumTotleCount;
	}

	public String getForumTotleReplies() {
		return mForumTotleReplies;
	}

	public void setForumTotleReplies(String mForumTotleReplies) {
		this.mForumTotleReplies = mForumTotleReplies;
	}

	@Override
	public String toString() {
		return "ForumsInfo [mFid=" + mFid + ", mImageUrl=" + mImageUrl
				+ ", mForumTitle=" + mForumTitle + ", mForumCount="
				+ mForumCount + ", mForumDescription=" + mForumDescription
				+ ", mForumTotleCount=" + mForumTotleCount
				+ ", mForumTotleReplies=" + mForumTotleReplies + "]";
	}
}
