package weibo.sina.com.wbCVmodel;

/** Data handed with a frame to the native effect engine: a pointer to the vision results (0: none). */
public class WBCVAttachmentData {
    public long cvResultPointer;
}
