/*
 * Holds the string keys that name native actions, one public static final String per action,
 * grouped by feature: image encoding and decoding, the capture server and document logistics,
 * server extraction, the capture, barcode and review controls, image processing, on-device
 * extraction with its project providers, licensing utilities and app statistics. Each value is a
 * compile-time constant, so the Java compiler copies it into any class that reads it, and a
 * changed literal takes effect there only after that class is recompiled. The class holds no
 * mutable state and defines no methods, so nothing here depends on the order of calls.
 */
package com.cyvaren.hybrid.cordova;

/**
 * Members are read statically, as ActionConstants.ACTION_SET_LICENSE. Matching on a value goes by
 * the exact characters of its literal, so a constant's Java name can be renamed freely, but its
 * literal must stay character for character the same as whatever produces or compares it.
 */
public class ActionConstants {
    /**
     * Declared ahead of the grouped sections, yet its literal carries the same kut prefix as the
     * utility group further down, so grouping by prefix and grouping by position in this file do
     * not line up.
     */
    public static final String ACTION_GET_SDK_VERSIONS = "kutGetSDKVersions";

    // Encode Decode Action list
    public static final String ACTION_CLEAR_IMAGE_BITMAP = "kedClearimageBitMap";
    /**
     * The ked group begins on the line above, whose literal spells image with a lowercase i and
     * BitMap with a capital M; String.equals is case-sensitive, so kedClearImageBitmap would not
     * match it.
     */
    public static final String ACTION_GET_IMAGE_AS_BLOB = "kedGetImageAsBlob";
    public static final String ACTION_GET_IMAGE_FROM_FILE_PATH = "kedGetImageFromFilePath";
    public static final String ACTION_GET_IMAGE_FROM_BASE64 = "kedGetImageFromBase64";
    public static final String ACTION_GET_IMAGE_IDS = "kedGetImageIds";
    public static final String ACTION_GET_TOTAL_IMAGES = "kedGetTotalImages";
    public static final String ACTION_REMOVE_ALL_IMAGES = "kedRemoveAllImages";
    public static final String ACTION_REMOVE_IMAGES = "kedRemoveImages";
    public static final String ACTION_GET_IMAGE_PROPERTIES = "kedGetImageProperties";
    /**
     * Differs from ACTION_GET_IMAGE_FROM_BASE64 only by To versus From, so swapping the two still
     * compiles and just selects the opposite conversion.
     */
    public static final String ACTION_GET_IMAGE_TO_BASE64 = "kedGetImageToBase64";
    public static final String ACTION_SET_IMAGE_PROPERTIES = "kedSetImageProperties";
    /**
     * The literal says File where the constant name says IMAGE; a lookup goes by
     * kedDeleteFileFromDisk, not by the Java name.
     */
    public static final String ACTION_DELETE_IMAGE_FROM_DISK = "kedDeleteFileFromDisk";
    /**
     * These two literals put the verb after Image, as kedImageReadFromFile and
     * kedImageWriteToFile, unlike the verb-first order of the other ked values, so a literal
     * cannot be built from its constant name by a fixed rule.
     */
    public static final String ACTION_READ_IMAGE_FROM_FILE = "kedImageReadFromFile";
    public static final String ACTION_WRITE_IMAGE_TO_FILE = "kedImageWriteToFile";
    // Common Server Action List
    public static final String ACTION_CAPTURE_SERVER_LOGIN = "kloCaptureServerLogin";
    /**
     * The capture server login literal on the line above is a prefix of this anonymous one, so
     * matching by startsWith instead of full equality would confuse the two actions.
     */
    public static final String ACTION_CAPTURE_SERVER_LOGIN_ANONYMOUSLY = "kloCaptureServerLoginAnonymously";
    public static final String ACTION_CAPTURE_SERVER_LOGOUT = "kloCaptureServerLogout";
     public static final String ACTION_CAPTURE_SERVER_GET_DOCUMENT_TYPE = "kloCaptureServerGetDocumentType";
     public static final String ACTION_CAPTURE_SERVER_SEND_IMAGE_SERVICE = "kloCaptureServerSendImageService";
     public static final String ACTION_CAPTURE_SERVER_START_JOB_SERVICE = "kloCaptureServerStartJobService";

    public static final String ACTION_CAPTURE_SERVER_REGISTER_DEVICE = "kloCaptureServerRegisterDevice";
    public static final String ACTION_CAPTURE_SERVER_CREATE = "kloCaptureServerCreate";
    public static final String ACTION_CAPTURE_SERVER_CLEAN_CAPTURE_SERVER = "kloCaptureServerCleanCaptureServer";
    public static final String ACTION_CAPTURE_SERVER_GET_PROPERTIES = "kloCaptureServerGetProperties";
    public static final String ACTION_CAPTURE_SERVER_SET_PROPERTIES = "kloCaptureServerSetProperties";
    /**
     * The listener pair keeps a lowercase a and r right after kloCaptureServer, as
     * kloCaptureServeraddProgressListener and kloCaptureServerremoveProgressListener, unlike the
     * capitalised verbs elsewhere in this group; equality checks need these exact spellings.
     */
    public static final String ACTION_CAPTURE_SERVER_ADD_PROGRESS_LISTENER = "kloCaptureServeraddProgressListener";
    public static final String ACTION_CAPTURE_SERVER_REMOVE_PROGRESS_LISTENER = "kloCaptureServerremoveProgressListener";

    /**
     * Like every literal in this capture server block, submit and cancel begin with
     * kloCaptureServer, which sets them apart from the other klo groups below.
     */
    public static final String ACTION_CAPTURE_SERVER_SUBMIT_DOCUMENT = "kloCaptureServerSubmitDocument";
    public static final String ACTION_CAPTURE_SERVER_CANCEL_SUBMISSION = "kloCaptureServerCancelSubmission";

    // Image Capture Service List
    
    public static final String ACTION_SC_BIND_CAPTURE_CONTROL = "kuiSCBindCaptureControl";
    /**
     * The capture controls come in five families, SC, FCE, CHE, PC and DC, each with a bind action
     * and a bind-with-options action; in each family the plain bind literal is a prefix of the
     * WithOptions literal.
     */
    public static final String ACTION_SC_BIND_CAPTURE_CONTROL_WITH_OPTIONS = "kuiSCBindCaptureControlWithOptions";
    
    public static final String ACTION_FCE_BIND_CAPTURE_CONTROL = "kuiFCEBindCaptureControl";
    public static final String ACTION_FCE_BIND_CAPTURE_CONTROL_WITH_OPTIONS = "kuiFCEBindCaptureControlWithOptions";

    public static final String ACTION_CHE_BIND_CAPTURE_CONTROL = "kuiCHEBindCaptureControl";
    public static final String ACTION_CHE_BIND_CAPTURE_CONTROL_WITH_OPTIONS = "kuiCHEBindCaptureControlWithOptions";

    public static final String ACTION_PC_BIND_CAPTURE_CONTROL = "kuiPCBindCaptureControl";
    public static final String ACTION_PC_BIND_CAPTURE_CONTROL_WITH_OPTIONS = "kuiPCBindCaptureControlWithOptions";

    public static final String ACTION_DC_BIND_CAPTURE_CONTROL = "kuiDCBindCaptureControl";
    public static final String ACTION_DC_BIND_CAPTURE_CONTROL_WITH_OPTIONS = "kuiDCBindCaptureControlWithOptions";
   
    /**
     * SC has seven per-control actions: options get and set, image-captured listener add and
     * remove, take picture, destroy and stop capture. Unlike FCE, CHE, PC and DC below, SC has no
     * TakePictureContinually action.
     */
    public static final String ACTION_SC_GET_OPTIONS = "kuiSCGetOptions";
    public static final String ACTION_SC_SET_OPTIONS = "kuiSCSetOptions";
    public static final String ACTION_SC_ADD_ONIMAGECAPTURED_EVENT_LISTENER = "kuiSCAddImageCapturedListener";
    public static final String ACTION_SC_REMOVE_ONIMAGECAPTURED_EVENT_LISTENER = "kuiSCRemoveImageCapturedListener";
    public static final String ACTION_SC_TAKE_PICTURE = "kuiSCTakePicture";
    public static final String ACTION_SC_DESTROY = "kuiSCDestroy";
    public static final String ACTION_SC_STOP_CAPTURE = "kuiSCStopCapture";
    
    /**
     * FCE, CHE, PC and DC repeat the same eight actions with literals that differ only in the
     * family code after kui, so a new family means copying a block and changing that code in each
     * literal.
     */
    public static final String ACTION_FCE_GET_OPTIONS = "kuiFCEGetOptions";
    public static final String ACTION_FCE_SET_OPTIONS = "kuiFCESetOptions";
    public static final String ACTION_FCE_ADD_ONIMAGECAPTURED_EVENT_LISTENER = "kuiFCEAddImageCapturedListener";
    public static final String ACTION_FCE_REMOVE_ONIMAGECAPTURED_EVENT_LISTENER = "kuiFCERemoveImageCapturedListener";
    public static final String ACTION_FCE_TAKE_PICTURE = "kuiFCETakePicture";
    /**
     * Continual capture is its own action; the single-shot kuiFCETakePicture literal is a prefix
     * of this one, which matters to any prefix-based matching.
     */
    public static final String ACTION_FCE_TAKE_PICTURE_CONTINUALLY = "kuiFCETakePictureContinually";
    public static final String ACTION_FCE_DESTROY = "kuiFCEDestroy";
    public static final String ACTION_FCE_STOP_CAPTURE = "kuiFCEStopCapture";

    /**
     * Same eight-action layout as FCE, with CHE after kui in each literal.
     */
    public static final String ACTION_CHE_GET_OPTIONS = "kuiCHEGetOptions";
    public static final String ACTION_CHE_SET_OPTIONS = "kuiCHESetOptions";
    public static final String ACTION_CHE_ADD_ONIMAGECAPTURED_EVENT_LISTENER = "kuiCHEAddImageCapturedListener";
    public static final String ACTION_CHE_REMOVE_ONIMAGECAPTURED_EVENT_LISTENER = "kuiCHERemoveImageCapturedListener";
    public static final String ACTION_CHE_TAKE_PICTURE = "kuiCHETakePicture";
    public static final String ACTION_CHE_TAKE_PICTURE_CONTINUALLY = "kuiCHETakePictureContinually";
    public static final String ACTION_CHE_DESTROY = "kuiCHEDestroy";
    public static final String ACTION_CHE_STOP_CAPTURE = "kuiCHEStopCapture";

    /**
     * Same layout again with the PC code; its bind pair is declared in the bind block near the
     * top.
     */
    public static final String ACTION_PC_GET_OPTIONS = "kuiPCGetOptions";
    public static final String ACTION_PC_SET_OPTIONS = "kuiPCSetOptions";
    public static final String ACTION_PC_ADD_ONIMAGECAPTURED_EVENT_LISTENER = "kuiPCAddImageCapturedListener";
    public static final String ACTION_PC_REMOVE_ONIMAGECAPTURED_EVENT_LISTENER = "kuiPCRemoveImageCapturedListener";
    public static final String ACTION_PC_TAKE_PICTURE = "kuiPCTakePicture";
    public static final String ACTION_PC_TAKE_PICTURE_CONTINUALLY = "kuiPCTakePictureContinually";
    public static final String ACTION_PC_DESTROY = "kuiPCDestroy";
    public static final String ACTION_PC_STOP_CAPTURE = "kuiPCStopCapture";

    /**
     * Last capture family, DC, again with eight actions including continual capture.
     */
    public static final String ACTION_DC_GET_OPTIONS = "kuiDCGetOptions";
    public static final String ACTION_DC_SET_OPTIONS = "kuiDCSetOptions";
    public static final String ACTION_DC_ADD_ONIMAGECAPTURED_EVENT_LISTENER = "kuiDCAddImageCapturedListener";
    public static final String ACTION_DC_REMOVE_ONIMAGECAPTURED_EVENT_LISTENER = "kuiDCRemoveImageCapturedListener";
    public static final String ACTION_DC_TAKE_PICTURE = "kuiDCTakePicture";
    public static final String ACTION_DC_TAKE_PICTURE_CONTINUALLY = "kuiDCTakePictureContinually";
    public static final String ACTION_DC_DESTROY = "kuiDCDestroy";
    public static final String ACTION_DC_STOP_CAPTURE = "kuiDCStopCapture";

    // Barcode Service List 
    public static final String ACTION_BARCODE_ADD_VIEW = "kuiBCAddView";
    /**
     * The barcode group uses kuiBC, with a view add and remove pair, an event listener pair, an
     * options get and set pair, the read action and an initialization-failed listener pair.
     */
    public static final String ACTION_BARCODE_REMOVE_VIEW = "kuiBCRemoveView";
    public static final String ACTION_BARCODE_ADD_EVENT_LISTENER = "kuiBCAddEventListener";
    public static final String ACTION_BARCODE_REMOVE_EVENT_LISTENER = "kuiBCRemoveEventListener";
    public static final String ACTION_BARCODE_GET_OPTIONS = "kuiBCGetOptions";
    public static final String ACTION_BARCODE_SET_OPTIONS = "kuiBCSetOptions";
    /**
     * The literal ends in ReadBarcode while the constant name ends in READ, so the full
     * kuiBCReadBarcode is what must be sent.
     */
    public static final String ACTION_BARCODE_READ = "kuiBCReadBarcode";
    /**
     * The constant names spell INITILIZATION, and Java code must use them that way, while both
     * literals spell Initialization in full; renaming the constants would change nothing that is
     * matched.
     */
    public static final String ACTION_BARCODE_ADD_INITILIZATION_FAILED_LISTENER = "kuiBCAddInitializationFailedListener";
    public static final String ACTION_BARCODE_REMOVE_INITILIZATION_FAILED_LISTENER = "kuiBCRemoveInitializationFailedListener";

    // Capture Server List
    public static final String ACTION_LOGISTICS_CREATE_DOCUMENT_WITH_DOCUMENT_TYPE = "kloCreateDocumentWithDocumentType";
    /**
     * Document logistics shares the klo prefix with the capture server group but not its
     * CaptureServer segment; the document-type literal on the line above is a prefix of this one,
     * which adds AndId.
     */
    public static final String ACTION_LOGISTICS_CREATE_DOCUMENT_WITH_DOCUMENT_TYPE_AND_ID = "kloCreateDocumentWithDocumentTypeAndId";
    /**
     * Both delete literals are plural, kloDeletePages and kloDeleteDocuments, though this
     * constant's name is singular.
     */
    public static final String ACTION_LOGISTICS_DELETE_PAGE = "kloDeletePages";
    public static final String ACTION_LOGISTICS_DELETE_DOCUMENT = "kloDeleteDocuments";
    public static final String ACTION_LOGISTICS_GET_PAGE_IDS = "kloGetPageIds";
    public static final String ACTION_LOGISTICS_GET_DOCUMENT_IDS = "kloGetDocumentIds";
    public static final String ACTION_LOGISTICS_CREATE_PAGE_OBJECT = "kloCreatePageObject";
    public static final String ACTION_LOGISTICS_GET_PAGE_PROPERTIES = "kloGetPageProperties";
    public static final String ACTION_LOGISTICS_SET_PAGE_PROPERTIES = "kloSetPageProperties";
    public static final String ACTION_LOGISTICS_GET_DOCUMENT_PROPERTIES = "kloGetDocumentProperties";
    public static final String ACTION_LOGISTICS_REMOVE_ALL_PAGES = "kloRemoveAllPages";
    public static final String ACTION_LOGISTICS_REMOVE_ALL_DOCUMENTS = "kloRemoveAllDocuments";
    public static final String ACTION_LOGISTICS_ADD_PAGE_TO_DOCUMENT = "kloAddPageToDocument";
    public static final String ACTION_LOGISTICS_REMOVE_PAGE_FROM_DOCUMENT = "kloRemovePageFromDocument";
    /**
     * The literal kloUpdateFields drops the Document word that the constant name carries.
     */
    public static final String ACTION_LOGISTICS_UPDATE_DOCUMENT_FIELDS = "kloUpdateFields";
    public static final String ACTION_LOGISTICS_ADD_IMAGE_TO_PAGE = "kloAddImageToPage";
    public static final String ACTION_LOGISTICS_REMOVE_IMAGE_FROM_PAGE = "kloRemoveImageFromPage";

    //Server Extractor Service
    public static final String ACTION_LOGISTICS_SERVER_EXTRACTOR_CREATE = "kloServerExtractorCreate";
    /**
     * Server extractor literals all start with kloServerExtractor, while their constant names put
     * LOGISTICS before SERVER_EXTRACTOR.
     */
    public static final String ACTION_LOGISTICS_SERVER_EXTRACTOR_CLEAN = "kloServerExtractorClean";
    public static final String ACTION_LOGISTICS_SERVER_EXTRACTOR_GET_OPTIONS = "kloServerExtractorGetOptions";
    public static final String ACTION_LOGISTICS_SERVER_EXTRACTOR_SET_OPTIONS = "kloServerExtractorSetOptions";
    public static final String ACTION_LOGISTICS_SERVER_EXTRACTOR_CANCEL_EXTRACTION = "kloServerExtractorCancelExtraction";
    public static final String ACTION_LOGISTICS_SERVER_EXTRACTOR_EXTRACTDATA = "kloServerExtractorExtractData";
    public static final String ACTION_LOGISTICS_SERVER_EXTRACTOR_LOGIN = "kloServerExtractorLogin";

    // ImageProcessor Action List
    
    public static final String ACTION_IMAGEPROCESSOR_GET_OPTIONS = "kenImageProcessorGetOptions";
    /**
     * Listener literals follow one pattern, kenImageProcessor, then Add or Remove, then the
     * listener kind, giving four add and four remove actions in matching order: process progress,
     * analysis progress, analysis complete and image out.
     */
    public static final String ACTION_IMAGEPROCESSOR_SET_OPTIONS = "kenImageProcessorSetOptions";
    public static final String ACTION_IMAGEPROCESSOR_ADD_PROCESS_PROGRESS_LISTENER = "kenImageProcessorAddProcessProgressListener";
    public static final String ACTION_IMAGEPROCESSOR_ADD_ANALYSIS_PROGRESS_LISTENER = "kenImageProcessorAddAnalysisProgressListener";
    public static final String ACTION_IMAGEPROCESSOR_ADD_ANALYSIS_COMPLETE_LISTENER = "kenImageProcessorAddAnalysisCompleteListener";
    public static final String ACTION_IMAGEPROCESSOR_ADD_IMAGEOUT_EVENT_LISTENER = "kenImageProcessorAddImageOutEventListener";
    public static final String ACTION_IMAGEPROCESSOR_REMOVE_PROCESS_PROGRESS_LISTENER = "kenImageProcessorRemoveProcessProgressListener";
    public static final String ACTION_IMAGEPROCESSOR_REMOVE_ANALYSIS_PROGRESS_LISTENER = "kenImageProcessorRemoveAnalysisProgressListener";
    public static final String ACTION_IMAGEPROCESSOR_REMOVE_ANALYSIS_COMPLETE_LISTENER = "kenImageProcessorRemoveAnalysisCompleteListener";
    public static final String ACTION_IMAGEPROCESSOR_REMOVE_IMAGEOUT_EVENT_LISTENER = "kenImageProcessorRemoveImageOutEventListener";
    /**
     * The WithSettings literal extends the plain quick-analysis literal on the next line, so the
     * longer one is declared first.
     */
    public static final String ACTION_IMAGEPROCESSOR_DO_QUICKANALYSIS_WITH_SETTINGS = "kenImageProcessorDoQuickAnalysisWithSettings";
    public static final String ACTION_IMAGEPROCESSOR_DO_QUICKANALYSIS = "kenImageProcessorDoQuickAnalysis";
    /**
     * From here the image processor literals drop the ImageProcessor segment, running from
     * kenProcessImage to kenCancelImageProcess, while the constant names keep IMAGEPROCESSOR.
     */
    public static final String ACTION_IMAGEPROCESSOR_PROCESS_IMAGE = "kenProcessImage";
    public static final String ACTION_IMAGEPROCESSOR_GET_PROCESSED_IMAGE_FILE_PATH = "kenGetProcessedImageFilePath";
    public static final String ACTION_IMAGEPROCESSOR_SPECIFY_PROCESSED_IMAGE_FILE_PATH = "kenSpecifyProcessedImageFilePath";
    public static final String ACTION_IMAGEPROCESSOR_CANCEL_IMAGE_PROCESS = "kenCancelImageProcess";

    // onDeviceExtractor Action List
    public static final String ACTION_SET_PROVIDER = "kenODESetProvider";
    /**
     * On-device extractor literals carry kenODE, which the constant names here leave out;
     * ACTION_EXTRACT_DATA, for instance, maps to kenODEExtractData.
     */
    public static final String ACTION_EXTRACT_DATA = "kenODEExtractData";
    public static final String ACTION_CANCEL_EXTRACTION = "kenODECancelExtraction";
    public static final String ACTION_GET_PROJECT_NAME = "kenODEGetProjectName";
    public static final String ACTION_ADD_ONDEVICE_EXTRACTION_LISTENER = "kenODEAddOnDeviceExtractionListener";
    public static final String ACTION_REMOVE_ONDEVICE_EXTRACTION_LISTENER = "kenODERemoveOnDeviceExtractionListener";

    /**
     * The create literal is the bare stem kenLocalProjectProvider, and each other local provider
     * literal extends it; kenServerProjectProvider and kenBundleCacheProvider below follow the
     * same pattern.
     */
    public static final String ACTION_CREATE_LOCAL_PROVIDER = "kenLocalProjectProvider";
    public static final String ACTION_GET_PROJECT_LOCAL_PROVIDER = "kenLocalProjectProviderGetProject";
    public static final String ACTION_GET_VARIANT_LOCAL_PROVIDER = "kenLocalProjectProviderGetVariant";
    public static final String ACTION_GET_HIGHEST_VERSION_LOCAL_PROVIDER = "kenLocalProjectProviderGetHighestVersion";
    /**
     * Local and server providers each have a use-cache action; the two literals differ only in
     * Local versus Server.
     */
    public static final String ACTION_USE_BUNDLE_CACHE_LOCAL = "kenLocalProjectProviderUseCacheProvider";

    public static final String ACTION_CREATE_SERVER_PROVIDER = "kenServerProjectProvider";
    public static final String ACTION_LOAD_ALL_VARIANTS_PROJECT = "kenServerProjectProviderLoadAllVariantsForProject";
    public static final String ACTION_GET_VARIANT_SERVER_PROVIDER = "kenServerProjectProviderGetVariant";
    public static final String ACTION_GET_PROJECT_SERVER_PROVIDER = "kenServerProjectProviderGetProject";
    public static final String ACTION_CANCEL_LOAD_ALL_VARIANTS = "kenServerProjectProviderCancelLoadAllVariants";
    public static final String ACTION_GET_HIGHEST_VERSION_SERVER_PROVIDER = "kenServerProjectProviderGetHighestVersion";
    /**
     * Only the server provider has a request-timeout action, and its literal writes TimeOut with a
     * capital O.
     */
    public static final String ACTION_SET_REQUEST_TIMEOUT = "kenServerProjectProviderSetRequestTimeOut";
    public static final String ACTION_USE_BUNDLE_CACHE_SERVER = "kenServerProjectProviderUseCacheProvider";

    public static final String ACTION_CREATE_BUNDLE_PROVIDER = "kenBundleCacheProvider";
    public static final String ACTION_CACHE_PROJECT = "kenBundleCacheProviderCacheProject";
    public static final String ACTION_CACHE_VARIANT = "kenBundleCacheProviderCacheVariant";
    /**
     * ACTION_GET_VARIANT and ACTION_GET_PROJECT have no provider word in their names, yet their
     * literals belong to the bundle cache provider and are distinct from the local and server
     * getters above.
     */
    public static final String ACTION_GET_VARIANT = "kenBundleCacheProviderGetVariant";
    public static final String ACTION_GET_PROJECT = "kenBundleCacheProviderGetProject";
    public static final String ACTION_GET_LATEST_VERSION_FOR_PROJECT = "kenBundleCacheProviderGetLatestVersionForProject";

    // utility Action List
    public static final String ACTION_SET_LICENSE = "kutSetMobileSDKLicense";
    /**
     * This literal spells Licence with a c, where the literal of ACTION_SET_LICENSE spells License
     * with an s; each matches only its own spelling.
     */
    public static final String ACTION_SET_MOBILE_SDK_LICENSE_SERVER = "kutSetMobileSDKLicenceServer";
    public static final String ACTION_ENABLE_LOGGING = "kutEnableLogging";
    public static final String ACTION_DISABLE_LOGGING = "kutDisableLogging";
    /**
     * The literal's word order is GetDaysRemaining, the reverse of the constant name.
     */
    public static final String ACTION_GET_REMAINING_DAYS = "kutGetDaysRemaining";
    public static final String ACTION_GET_REMAINING_VOLUME_COUNT = "kutGetRemainingVolumeCount";
    /**
     * Acquiring volume licenses has a listener add and remove pair right after it, both under the
     * kut prefix.
     */
    public static final String ACTION_ACQUIRE_VOLUME_LICENSES = "kutAcquireVolumeLicenses";
    public static final String ACTION_ADD_ACQUIRE_VOLUME_LICENSE_LISTENER = "kutAddAcquireVolumeLicenseListener";
    public static final String ACTION_REMOVE_ACQUIRE_VOLUME_LICENSE_LISTENER = "kutRemoveAcquireVolumeLicenseListener";

 // customImageReviewService Action List
    public static final String ACTION_GET_IMG_REVIEW_EDIT_CNTRL_OPTIONS = "kuiGetImageReviewEditOptions";
    /**
     * Review editor literals carry no control code, so kuiGetImage, kuiSetImage, kuiClearImage and
     * the highlight pair share only the short kui prefix with the capture controls, and their
     * distinctness rests on the full strings.
     */
    public static final String ACTION_SET_IMG_REVIEW_EDIT_CNTRL_OPTIONS = "kuiSetImageReviewEditOptions";
    public static final String ACTION_GET_IMG_REVIEW_EDIT_CNTRL_GET_IMAGE = "kuiGetImage";
    public static final String ACTION_SET_IMG_REVIEW_EDIT_CNTRL_SET_IMAGE = "kuiSetImage";
    public static final String ACTION_CLEAR_IMG_REVIEW_EDIT_CNTRL_CLEAR_IMAGE = "kuiClearImage";
    public static final String ACTION_SET_IMG_REVIEW_EDIT_CNTRL_SHOW_HIGHLIGHTS = "kuiShowHighlights";
    public static final String ACTION_CLEAR_IMG_REVIEW_EDIT_CNTRL_CLEAR_HIGHLIGHTS = "kuiClearHighlights";
 // Controls Service
    public static final String ACTION_ADD_CAMERA_VIEW = "kuiAddCameraView";
    /**
     * The literal kuiGetImageCaptureControlID does not follow the constant's CAMERA_VIEW_ID
     * wording. Literals in this controls group carry no family code, so
     * kuiAddImageCapturedListener further down is a different action from
     * kuiSCAddImageCapturedListener and its per-family siblings.
     */
    public static final String ACTION_GET_CAMERA_VIEW_ID = "kuiGetImageCaptureControlID";
    public static final String ACTION_REMOVE_CAMERA_VIEW = "kuiRemoveCameraView";
    public static final String ACTION_GET_IMAGE_CAPTURE_OPTIONS = "kuiGetImageCaptureOptions";
    public static final String ACTION_SET_IMAGE_CAPTURE_OPTIONS = "kuiSetImageCaptureOptions";
    public static final String ACTION_FORCE_TAKE_PICTURE_FOCUS_AGAIN = "kuiForceTakePictureFocusAgain";
    public static final String ACTION_GET_MAX_FOCUS_AREAS = "kuiGetMaxFocusAreas";
    /**
     * The focus-again literal two lines above extends this one, kuiForceTakePicture, with
     * FocusAgain.
     */
    public static final String ACTION_FORCE_TAKE_PICTURE = "kuiForceTakePicture";
    public static final String ACTION_ADD_ONIMAGECAPTURED_EVENT_LISTENER = "kuiAddImageCapturedListener";
    public static final String ACTION_REMOVE_ONIMAGECAPTURED_EVENT_LISTENER = "kuiRemoveImageCapturedListener";
    public static final String ACTION_SET_IMAGE_FILE_PATH = "kuiSetImageFilePath";
    public static final String ACTION_GET_ALLOWABLE_RESOLUTIONS = "kuiGetAllowableResolutions";
    public static final String ACTION_SET_CAMERA_TYPE = "kuiSetCameraType";
    public static final String ACTION_SET_IMAGE_RESOLUTION = "kuiSetImageResolution";
    /**
     * Adding and removing the review view are declared in this controls group, apart from the
     * review editor get, set and clear literals above.
     */
    public static final String ACTION_ADD_IMG_REVIEW_EDIT_CNTRL = "kuiAddImageReviewView";
    public static final String ACTION_REMOVE_IMG_REVIEW_EDIT_CNTRL = "kuiRemoveImageReviewView";
    public static final String ACTION_SET_CROP_CORNER_COLOR = "kuiSetCropCornerColor";
    public static final String ACTION_SET_CROP_LINE_COLOR = "kuiSetCropLineColor";
    public static final String ACTION_SET_CROP_LINE_STYLE = "kuiSetCropLineStyle";
    public static final String ACTION_SET_FOCUS_AREAS = "kuiSetFocusAreas";
    public static final String ACTION_SET_CROP_TETRAGON = "kuiSetCropTetragon";
    public static final String ACTION_ADD_LEVELNESS_EVENT_LISTENER = "kuiAddLevelnessListener";
    public static final String ACTION_REMOVE_LEVELNESS_EVENT_LISTENER = "kuiRemoveLevelnessListener";
    public static final String ACTION_ADD_AUTOFOCUS_EVENT_LISTENER = "kuiAddFocusListener";
    public static final String ACTION_REMOVE_AUTOFOCUS_EVENT_LISTENER = "kuiRemoveFocusListener";
    /**
     * Both literals spell Stablity without the second i, so kuiAddStablityDelayListener and
     * kuiRemoveStablityDelayListener must be sent exactly as written.
     */
    public static final String ACTION_ADD_STABILITY_DELAY_EVENT_LISTENER = "kuiAddStablityDelayListener";
    public static final String ACTION_REMOVE_STABILITY_DELAY_EVENT_LISTENER = "kuiRemoveStablityDelayListener";
    public static final String ACTION_ADD_TORCH_LUMINANCE_LISTENER = "kuiAddTorchLuminanceListener";
    public static final String ACTION_REMOVE_TORCH_LUMINANCE_LISTENER = "kuiRemoveTorchLuminanceListener";
    public static final String ACTION_ADD_CAMERA_INITIALIZATION_FAILED_LISTENER = "kuiAddCameraInitializationFailedListener";
    public static final String ACTION_REMOVE_CAMERA_INITIALIZATION_FAILED_LISTENER = "kuiRemoveCameraInitializationFailedListener";
    /**
     * The plain initialization literals differ from the initialization-failed pair above only by
     * Failed before Listener.
     */
    public static final String ACTION_ADD_CAMERA_INITIALIZATION_LISTENER = "kuiAddCameraInitializationListener";
    public static final String ACTION_REMOVE_CAMERA_INITIALIZATION_LISTENER = "kuiRemoveCameraInitializationListener";
// AppStatsService
    public static final String ACTION_APP_STATS_ADD_APPTHRESHOLDLISTENER = "kutAppStatsAddAppThresholdListener";
    /**
     * App statistics literals begin with kutAppStats, under the same kut prefix as the licensing
     * utilities; this remove literal says AppStatsThreshold where the add literal on the line
     * above says AppThreshold.
     */
    public static final String ACTION_APP_STATS_REMOVE_APPSTATS_THRESHOLD_LISTENER = "kutAppStatsRemoveAppStatsThresholdListener";
    public static final String ACTION_APP_STATS_GET_OPTIONS = "kutAppStatsGetOptions";
    public static final String ACTION_APP_STATS_SET_OPTIONS = "kutAppStatsSetOptions";
    /**
     * Session actions are a begin, a log-event and an end literal, interleaved here with the
     * export and write-file listener adds.
     */
    public static final String ACTION_APP_STATS_BEGIN_SESSION = "kutAppStatsBeginSession";
    public static final String ACTION_APP_STATS_ADD_APPSTATSEXPORTLISTENER = "kutAppStatsAddAppStatsExportListener";
    public static final String ACTION_APP_STATS_ADD_APPSTATSWRITEFILELISTENER = "kutAppStatsAddAppStatsWriteFileListener";
    public static final String ACTION_APP_STATS_LOG_SESSION_EVENT = "kutAppStatsLogSessionEvent";
    public static final String ACTION_APP_STATS_END_SESSION = "kutAppStatsEndSession";
    public static final String ACTION_APP_STATS_WRITE_TO_FILE = "kutAppStatsWriteToFile";
    public static final String ACTION_APP_STATS_EXPORT = "kutAppStatsExport";
    public static final String ACTION_APP_STATS_REMOVE_APPSTATS_EXPORT_LISTENER = "kutAppStatsRemoveAppStatsExportListener";
    public static final String ACTION_APP_STATS_REMOVE_APPSTATS_WRITEFILE_LISTENER = "kutAppStatsRemoveAppStatsWriteFileListener";
    /**
     * Purge stands alone, with no listener pair, unlike the export and write-to-file actions
     * above.
     */
    public static final String ACTION_APP_STATS_PURGE = "kutAppStatsPurge";
    /**
     * Recording has start and stop actions and an is-recording query, each a separate kutAppStats
     * literal.
     */
    public static final String ACTION_APP_STATS_START_RECORD = "kutAppStatsStartRecord";
    public static final String ACTION_APP_STATS_STOP_RECORD = "kutAppStatsStopRecord";
    public static final String ACTION_APP_STATS_IS_RECORDING = "kutAppStatsIsRecording";

}
