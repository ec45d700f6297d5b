/*
 * Holds one thread entry from a board listing: thread id, display order, six status flags,
 * subject, body, thumbnail URL, view and reply counts as text, author, author image, date line and
 * a reward value. Every accessor is a plain get or set with no conversion or validation.
 */
package com.dordeno.ldgsy.bean;

public class ForumsContentInfo {
	private int mTid;
	/**
	 * Reads 0 until setDisplayorder is called.
	 */
	private int mDisplayorder;
	
	/**
	 * The six flags start false, so getters return false rather than null for any flag that was
	 * never set. The setters take a boxed Boolean, so a null passed in is stored and returned as
	 * is.
	 */
	private Boolean mIsAttachment=false;
	private Boolean mIsDigest=false;
	private Boolean mIsRecommend=false;
	private Boolean mIsHeat=false;
	private Boolean mIsRate=false;
	private Boolean mIsClosed=false;
	
	private String mSubject;				// 主题内容
	private String mContent;				// 帖子具体内容
	private String mThumbImageUrl;			// 缩略图的Url
	/**
	 * Views and replies are kept as strings as received, so they need parsing before any
	 * comparison or arithmetic.
	 */
	private String mViews;					
	private String mReplies;
	private String mAuthor;
	private String mDateline;
	private String mAuthorImage;
	private String mReward;
	
	/**
	 * Reward and author image use m-prefixed accessor names, unlike setTid or setSubject.
	 */
	public String getmReward() {
		return mReward;
	}

	public void setmReward(String mReward) {
		this.mReward = mReward;
	}

	public String getmAuthorImage() {
		return mAuthorImage;
	}

	public void setmAuthorImage(String mAuthorImage) {
		this.mAuthorImage = mAuthorImage;
	}

	public void setTid(int tid)
	{
		mTid = tid;
	}
	
	public int getTid()
	{
		return mTid;
	}
	
	public void setDisplayorder(int order)
	{
		mDisplayorder = order;
	}
	
	public int getDisplayorder()
	{
		return mDisplayorder;
	}
	
	public void setIsAttachment(Boolean bIsAttachment)
	{
		mIsAttachment = bIsAttachment;
	}
	
	public Boolean getIsAttachment()
	{
		return mIsAttachment;
	}
	
	public void setIsDigest(Boolean bIsDigest)
	{
		mIsDigest = bIsDigest;
	}
	
	public Boolean getIsDigest()
	{
		return mIsDigest;
	}
	
	public void setIsRecommend(Boolean bIsRecommend)
	{
		mIsRecommend = bIsRecommend;
	}
	
	public Boolean getIsRecommend()
	{
		return mIsRecommend;
	}
	
	public void setIsHeat(Boolean bIsHeat)
	{
		mIsHeat = bIsHeat;
	}
	
	public Boolean getIsHeat()
	{
		return mIsHeat;
	}
	
	public void setIsRate(Boolean bIsRate)
	{
		mIsRate = bIsRate;
	}
	
	public Boolean getIsRate()
	{
		return mIsRate;
	}
	
	public void setIsClosed(Boolean bIsClosed)
	{
		mIsClosed = bIsClosed;
	}
	
	public Boolean getIsClosed()
	{
		return mIsClosed;
	}
	
	public void setSubject(String subject)
	{
		mSubject = subject;
	}
	
	public String getSubject()
	{
		return mSubject;
	}
	
	public void setContent(String content)
	{
		mContent = content;
	}
	
	public String getContent()
	{
		return mContent;
	}

	public void setThumbImageUrl(String ThumbImageUrl)
	{
		mThumbImageUrl = ThumbImageUrl;
	}
	
	public String getThumbImageUrl()
	{
		return mThumbImageUrl;
	}
	
	public String getmViews() {
		return mViews;
	}

	public void setmViews(String mViews) {
		this.mViews = mViews;
	}

	public String getmReplies() {
		return mReplies;
	}

	public void setmReplies(String mReplies) {
		this.mReplies = mReplies;
	}

	public String getmAuthor() {
		return mAuthor;
	}

	public void setmAuthor(String mAuthor) {
		this.mAuthor = mAuthor;
	}

	public String getmDateline() {
		return mDateline;
	}

	public void setmDateline(String mDateline) {
		this.mDateline = mDateline;
	}

	/**
	 * Lists every field except mAuthorImage and mReward.
	 */
	@Override
	public String toString() {
		return "ForumsContentInfo [mTid=" + mTid + ", mDisplayorder="
				+ mDisplayorder + ", mIsAttachment=" + mIsAttachment
				+ ", mIsDigest=" + mIsDigest + ", mIsRecommend=" + mIsRecommend
				+ ", mIsHeat=" + mIsHeat + ", mIsRate=" + mIsRate
				+ ", mIsClosed=" + mIsClosed + ", mSubject=" + mSubject
				+ ", mContent=" + mContent + ", mThumbImageUrl="
				+ mThumbImageUrl + ", mViews=" + mViews + ", mReplies="
				+ mReplies + ", mAuthor=" + mAuthor + ", mDateline="
				+ mDateline + "]";
	}
}
