/*
 * Declares named string constants, plus one nested two-value enum, and contains no methods or
 * mutable state, so there is no call order to respect. Each field is a public static final String
 * set from a literal, which makes it a compile-time constant: Java copies the literal into every
 * class that refers to it, so changing a value here only takes effect in callers after they are
 * recompiled. Several constants with different names hold the same text, for example "cropType",
 * "outputDPI", "name" and "ProgressPercent". Any code that compares by value cannot tell those
 * names apart.
 */
package com.cyvaren.hybrid.cordova;

/**
 * Has only static members and the implicit constructor, so an instance would carry nothing;
 * callers reach every constant through the class name.
 */
public class ParamConstants {
	/**
	 * This first group uses capitalized values, while the group that starts at
	 * USE_MRZ_PASSPORT_DETECTION uses lower camel case; String.equals is case sensitive, so a key
	 * must keep the exact casing written here to match.
	 */
	public static final String UI_CONTROL       = "UIControl";
	public static final String IMAGE_PERFECTION_PROFILE       = "ImagePerfectionProfile";
	public static final String CAPTURED_MESSAGE = "CapturedMessage";
	public static final String TUTORIAL_DISMISS_MESSAGE = "TutorialDismissMessage";
	public static final String USER_INSTRUCTION_MESSAGE = "UserInstructionMessage";
	public static final String ROTATE_MESSAGE = "RotateMessage";
	public static final String HOLD_PARALLEL_MESSAGE = "HoldParallelMessage";
	/**
	 * The value drops the "Is" prefix that the constant's name carries, so anyone building the
	 * string from the name would get a text that does not match.
	 */
	public static final String IS_LOW_CONTRAST_BACKGROUND = "LowContrastBackground";
	public static final String CENTER_MESSAGE = "CenterMessage";
	public static final String ZOOM_IN_MESSAGE = "ZoomInMessage";
	public static final String ZOOM_OUT_MESSAGE = "ZoomOutMessage";
	public static final String HOLD_STEADY_MESSAGE = "HoldSteadyMessage";
	public static final String BLINK_MESSAGE = "BlinkMessage";

	public static final String CAPTURE_OPTIONS = "CaptureOptions";
	public static final String CAPTURE_CRITERIA = "CaptureCriteria";
	public static final String DOCUMENT_DETECTION_SETTINGS = "DocumentDetectionSettings";
	public static final String PASSPORT_DETECTION_SETTINGS = "PassportDetectionSettings";
	public static final String PASSPORTS = "Passports";
	/**
	 * The name says FIXED but the value is "FarDetectionSettings"; go by the value when matching
	 * input, not by the constant name.
	 */
	public static final String FIXED_DETECTION_SETTINGS = "FarDetectionSettings";
	public static final String DETECTION_SETTINGS = "DetectionSettings";
	public static final String SELFIE_DETECTION_SETTINGS = "SelfieDetectionSettings";
	public static final String LEVEL_OPTIONS = "LevelingOptions";
	public static final String LOOK_AND_FEEL_OPTIONS = "LookAndFeel";
	public static final String CAPTURE_EXPERIENCE_OPTIONS = "CaptureExperienceOptions";

	/**
	 * From here on, values are lower camel case keys; PITCH and ROLL are separate strings from
	 * LEVEL_PITCH and LEVEL_ROLL, so the two pairs never collide.
	 */
	public static final String USE_MRZ_PASSPORT_DETECTION = "useMRZPassportDetection";
	public static final String LEVEL_PITCH = "levelPitch";
	public static final String LEVEL_ROLL = "levelRoll";
	public static final String PITCH = "pitch";
	public static final String ROLL = "roll";
	public static final String ORIENTATION = "orientation";
	public static final String ENABLE_ANIMATION_TUTOR = "enableAnimationTutor";
	/**
	 * The value reads "perfectProfileUsed", which is shorter than the constant name, so a lookup
	 * built from the name's wording would miss.
	 */
	public static final String PERFECTION_PROFILE_USED = "perfectProfileUsed";
	public static final String BASIC_SETTINGS_PROFILE_USED = "basicSettingsProfileUsed";
	public static final String ENABLE_GLARE_DETECTION = "enableGlareDetection";
	public static final String ENABLE_SATURATION_DETECTION = "enableSaturationDetection";
	public static final String DEVICE_DECLINATION_PITCH     = "deviceDeclinationPitch";
	public static final String DEVICE_DECLINATION_ROLL      = "deviceDeclinationRoll";
	public static final String DEVICE_ID = "deviceId";
	public static final String PITCH_THRESHOLD = "pitchThreshold";
	public static final String PITCH_THRESHOLD_ENABLED = "pitchThresholdEnabled";
	public static final String ROLL_THRESHOLD = "rollThreshold";
	public static final String ROLL_THRESHOLD_ENABLED = "rollThresholdEnabled";
	public static final String STABILITY_THRESHOLD = "stabilityThreshold";
	public static final String STABILITY_THRESHOLD_ENABLED = "stabilityThresholdEnabled";
	public static final String PAGE_DETECTION_ENABLED = "pageDetectionEnabled";
	public static final String IS_PROCESSED = "isProcessed";
	public static final String STABILITY_DELAY = "stabilityDelay";
	public static final String FIELD_TYPES = "fieldTypes";
	/**
	 * FIELD_TYPE_NAME, NAME and IPP_NAME all equal "name", so a map holding one of them also
	 * answers lookups made with the other two.
	 */
	public static final String FIELD_TYPE_NAME = "name";
	public static final String FIELD_TYPE_DATA_TYPE = "dataType";
	public static final String FIELD_TYPE_CUSTOM_TAG = "customTag";
	public static final String FIELD_TYPE_LABEL = "label";
	/**
	 * FIELD_TYPE_MIN and FIELD_TYPE_MAX are plain "min" and "max"; they differ from the fraction
	 * keys MIN_FILL_FRACTION and MAX_FILL_FRACTION further down.
	 */
	public static final String FIELD_TYPE_MIN = "min";
	public static final String FIELD_TYPE_MAX = "max";
	public static final String FIELD_TYPE_REQUIRED = "required";
	public static final String FIELD_TYPE_FORCE_MATCH = "forceMatch";
	public static final String FIELD_TYPE_OPTIONS = "options";
	public static final String FIELD_TYPE_READ_ONLY = "readOnly";
	public static final String FIELD_TYPE_DEFAULT_VALUE = "defaultValue";
	public static final String FIELD_TYPE_HIDDEN = "hidden";
	/**
	 * The value is just "focus"; FOCUS_ENABLED, FOCUS_AGAIN and FOCUS_AREAS_ANDROID are distinct
	 * strings and never match it.
	 */
	public static final String AUTO_FOCUS_KEY = "focus";
	public static final String FLASH_MODE = "FlashMode";
	/**
	 * The value carries a "do" prefix and is a different string from IPC_DESKEWTYPE
	 * ("deskewType").
	 */
	public static final String DESKEW = "doDeskew";
	public static final String BITS_PER_CHANNEL = "bitsPerChannel";
	public static final String LONG_EDGE_THRESHOLD = "longEdgeThreshold";
	public static final String SHORT_EDGE_THRESHOLD = "shortEdgeThreshold";
	public static final String STATUS = "status";
	public static final String SUCCESS = "success";
	public static final String PERCENT_COMPLETE = "percentComplete";
	public static final String MESSAGE = "message";
	/**
	 * OUTPUT_COLOR ("outputColor") is not the same string as IPC_OUTPUT_COLOR_DEPTH
	 * ("outputColorDepth") or OUTPUT_BITDEPTH ("outputBitDepth"), so the three never stand in for
	 * each other.
	 */
	public static final String OUTPUT_COLOR = "outputColor";
	/**
	 * Same text as IPC_OUTPUT_DPI, so either constant reads and writes the same entry; DPI ("dpi")
	 * differs in case and is a separate key.
	 */
	public static final String OUTPUT_DPI = "outputDPI";
	/**
	 * Same text as IPC_CROP_TYPE, while IPC_TARGETFRAME_CROP_TYPE is a separate key.
	 */
	public static final String CROP_TYPE = "cropType";
	public static final String GENERATE_OUTPUT_IMAGE = "generateOutputImage";
	public static final String FORMAT = "format";
	public static final String PATH = "path";
	public static final String DPI = "dpi";
	public static final String TYPE = "type";
	public static final String DOC_TYPE_NAME = "documentTypeName";
	public static final String RESPONSE = "response";
	/**
	 * PROGRESS_PERCENT and PROCESS_PERCENT both hold "ProgressPercent", whereas
	 * ANALYSIS_PROCESS_PERCENT holds "AnalysisProgressPercent"; only the first two are
	 * interchangeable.
	 */
	public static final String PROGRESS_PERCENT = "ProgressPercent";
	public static final String IS_LAST_IMAGE = "isLastImage";
	public static final String CLASSIFICATION_RESULTS = "classificationResults";
	public static final String CLASSIFIER = "Classifier";
	public static final String CLASS_ID = "classId";
	public static final String CONFIDENCE = "confidence";
	public static final String REGION = "region";
	public static final String SIZE = "size";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String DISPLAY_NAME = "displayName";
	public static final String DESCRIPTION = "description";
	public static final String CATEGORY = "category";
	public static final String PROCESS_PERCENT = "ProgressPercent";
	/**
	 * ERROR and ERROR_MSG are capitalized, like ERROR_CODE, ERROR_CAUSE, ERROR_DESC and ERROR_INFO
	 * below, unlike most lower camel case keys.
	 */
	public static final String ERROR = "Error";
	public static final String ERROR_MSG = "ErrorMsg";

    /**
     * Project specific parameters
     */
    public static final String WRONG_PARAMS = "Wrong Parameters";
    public static final String EXTRACTION_TYPE = "extractionType";
    public static final String EXTRACTOR_SERVER_PARAMS = "params";
    /**
     * The value keeps its own spelling and does not repeat the constant name, unlike SERVER_KTA
     * and SERVER_RTTI next to it.
     */
    public static final String SERVER_EXTRACTOR = "kloServerExtractor";
    /**
     * SERVER_KTA and SERVER_RTTI hold their own names in upper snake case; FILE at the block below
     * follows the same pattern.
     */
    public static final String SERVER_KTA = "SERVER_KTA";
    public static final String SERVER_RTTI = "SERVER_RTTI";

    /**
     * "username" here and USER_NAME's "userName" differ only in case, so they are two distinct
     * keys under case-sensitive comparison.
     */
    public static final String EXTRACTOR_USER_NAME = "username";
    public static final String EXTRACTOR_SERVER_KTA_PROCESS_IDENTITY_NAME = "processIdentityName";
    public static final String EXTRACTOR_SERVER_KTA_SESSION_ID = "sessionId";
    public static final String EXTRACTOR_SERVER_KTA_STORE_FOLDER_AND_DOCUMENTS = "storeFolderAndDocuments";

    public static final String EXTRACTOR_SERVER_IMAGE_IDS = "imageIDs";

    public static final String FILE = "FILE";
    public static final String VERSION = "version";
    public static final String REPRESENTATION = "representation";
    public static final String SOURCE_SERVER = "sourceServer";

    /**
     * Holds "serverUrl", the same text as SERVER_URL, so both names address one entry even though
     * this name says NAME.
     */
    public static final String LICENSE_SERVER_NAME = "serverUrl";
    public static final String LICENSE_TYPE = "licenseFeatureType";
    public static final String LICENSE_VOLUME = "licenseVolume";

    public static final String FILE_PATH = "filePath";
    public static final String IMAGE = "image";
    public static final String BOUNDING_TETRAGON = "BoundingTetragon";

    public static final String SDK_VERSION = "sdkVersion";
    public static final String VIDEO_FRAME = "videoFrame";
    public static final String VIEW_BOUNDARIES_IMAGE = "viewBoundariesImage";
    /**
     * The four corner values are capitalized and together name the corners of a four-point shape;
     * TETRAGON and BOUNDING_TETRAGON are separate keys.
     */
    public static final String TOP_LEFT = "TopLeft";
    public static final String TOP_RIGHT = "TopRight";
    public static final String BOTTOM_LEFT = "BottomLeft";
    public static final String BOTTOM_RIGHT = "BottomRight";
    /**
     * Constants prefixed IPC_ share one prefix, but their values do not carry it, so several
     * coincide with unprefixed constants elsewhere.
     */
    public static final String IMAGE_PROCESSOR_CONFIGURATION = "ImageProcessorConfiguration";
    public static final String IPC_CONFIGURATION_OPTIONS = "configurationOptions";
    public static final String IPC_CROP_TYPE = "cropType";
    /**
     * Same text as ROTATE_TYPE, so either name reaches the same entry.
     */
    public static final String IPC_ROTATE_TYPE = "rotateType";
    public static final String IPC_DESKEWTYPE = "deskewType";
    public static final String IPC_OUTPUT_COLOR_DEPTH = "outputColorDepth";
    public static final String IPC_OUTPUT_DPI = "outputDPI";
    public static final String IPC_ADVANCEDCONFIGURATIONS = "advancedConfiguration";
    public static final String IPC_TARGETFRAME_CROP_TYPE = "targetFrameCropType";
    /**
     * Inside the IPC_ group this value is capitalized, while IPC_LONG_EDGE and IPC_SHORT_EDGE
     * under it are lower camel case.
     */
    public static final String IPC_DOCUMENTDIMENSIONS = "DocumentDimensions";
    public static final String IPC_LONG_EDGE = "longEdge";
    public static final String IPC_SHORT_EDGE = "shortEdge";
    public static final String IPC_IPPSTRING = "ippString";
    public static final String USE_TARGET_FRAME_CROP = "useTargetFrameCrop";
    public static final String BITS_PER_PIXEL = "bitsPerPixel";
    public static final String CHANNELS = "channels";
    /**
     * "imageIndex" is not the same string as PAGE_CURRENT_IMAGE_INDEX ("currentImageIndex").
     */
    public static final String IMAGE_INDEX = "imageIndex";
    public static final String BITMAP_SCALING = "bitmapScaling";

    public static final String OUTER_VIEW_FINDER_COLOR = "outerViewFinderColor";
    public static final String CORNER_COLOR = "cornerColor";
    public static final String BACKGROUND_COLOR = "backgroundColor";
	public static final String TEXT_COLOR = "textColor";
	public static final String LAYOUT = "layout";
	public static final String LAYOUT_VISIBILITY = "visibility";
    /**
     * X and Y hold the same text as DATA_FIELD_LOCATION_X and DATA_FIELD_LOCATION_Y, and WIDTH and
     * HEIGHT above match the location width and height keys.
     */
    public static final String X = "x";
    public static final String Y = "y";

    public static final String GUIDANCE_FRAME_COLOR = "guidanceFrameColor";
    public static final String GUIDANCE_FRAME_THICKNESS = "guidanceFrameThickness";
    public static final String GUIDING_LINE = "guidingLine";
    /**
     * Each platform has its own font key, so setting one does not set the other.
     */
    public static final String FONT_ANDROID = "fontAndroid";
    public static final String FONT_IOS = "fontiOS";
    public static final String TEXT_SIZE = "textSize";
    public static final String LINE_STYLE = "lineStyle";
    public static final String LINE_COLOR = "lineColor";

    public static final String RESOLUTION_ANDROID = "resolutionAndroid";
    public static final String FOCUS_AREAS_ANDROID = "focusAreasAndroid";

    public static final String EDGE_DETECTION = "edgeDetection";
    public static final String CHECK_SIDE = "checkSide";
    public static final String CENTER_POINT = "centerPoint";
    public static final String HOLD_STEADY_DELAY = "holdSteadyDelay";
    /**
     * TETRAGON is capitalized and TETRAGON_SHOW is the bare "show", so the second is only distinct
     * from other "show" texts by the casing and context in which it is read.
     */
    public static final String TETRAGON = "Tetragon";
    public static final String TETRAGON_SHOW = "show";
    public static final String CHECK_DETECTION_SETTINGS = "CheckDetectionSettings";
    /**
     * The value ends in "Reason" rather than "Message" and starts lowercase, unlike
     * BARCODE_INITIALIZATION_FAILED_MESSAGE, which starts uppercase.
     */
    public static final String CAMERA_INITIALIZATION_FAILED_MESSAGE = "cameraInitializationFailedReason";

    /**
     * The value is the bare word "duration"; SERVER_TIME_OUT ("serverTimeout") is a separate key.
     */
    public static final String TIME_OUT_DURATION = "duration";

    public static final String ICV_ID = "ImageCaptureControlID";
    public static final String ID = "ID";
    public static final String ID_TYPE = "IDType";

    /**
     * These constants hold key names only; PASSWORD is the text "password", not a credential.
     */
    public static final String PROJECT_NAME = "projectName";
    public static final String USER_NAME = "userName";
    public static final String USER_EMAIL_ADDRESS = "userEmailAddress";
    public static final String PASSWORD = "password";
    public static final String SUBMISSION_JOB_ID = "submissionJobID";

    public static final String ERROR_CODE = "ErrorCode";
    public static final String ERROR_CAUSE = "ErrorCause";
    public static final String ERROR_DESC = "ErrorDesc";

    public static final String META_DATA = "metaData";
    /**
     * DOC_FIELDS ("fields") and FIELD_TYPES ("fieldTypes") are distinct keys.
     */
    public static final String DOC_FIELDS = "fields";
    public static final String DOC_FIELD_VALID = "valid";
    public static final String DOC_FIELD_TYPE = "fieldType";
    public static final String DOC_FIELD_TAG = "tag";
    public static final String DOC_FIELD_ERROR = "errorDescription";
    /**
     * IMAGE_ID equals PAGE_IMAGE_ID ("imageID"), and IMAGE_TAG equals DOC_FIELD_TAG ("tag").
     */
    public static final String IMAGE_ID = "imageID";
    public static final String IMAGE_TAG = "tag";

    public static final String CREATE_DATE_TIME = "createDateTime";
    public static final String CROP = "Crop";
    public static final String ENGINE = "Engine";
    public static final String SDK = "SDK";
    public static final String EVRS = "EVRS";
    public static final String DOMAIN = "Domain";
    public static final String PACKAGE = "Package";
    public static final String VARIANT_NAME = "variantName";
    public static final String HIGHEST_VERSION = "highestVersion";
    public static final String LATEST_VERSION = "latestVersion";

    public static final String ERROR_INFO = "ErrorInfo";

    /**
     * FILE_WIDTH, DOC_WIDTH and WIDTH are three different strings, so each size pair is stored
     * under its own key.
     */
    public static final String FILE_WIDTH = "fileWidth";
    public static final String FILE_HEIGHT = "fileHeight";
    public static final String DOC_WIDTH = "docWidth";
    public static final String DOC_HEIGHT = "docHeight";
    public static final String FILE_REP = "fileRep";

    /**
     * Declaration order fixes the ordinals, LOCAL at 0 and SERVER at 1, so inserting a constant
     * before SERVER shifts its ordinal. PROJECT_PROVIDER.valueOf accepts only "LOCAL" or "SERVER"
     * exactly and throws IllegalArgumentException for any other string.
     */
    public enum PROJECT_PROVIDER {LOCAL, SERVER}

    public static final String PROVIDER = "provider";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    /**
     * The threshold keys here are separate strings from GLARE_DETECTED_THRESHOLD and the glare
     * tuning keys further down.
     */
    public static final String FILE_SIZE_THRESHOLD = "fileSizeThreshold";
    public static final String RAM_SIZE_THRESHOLD = "ramSizeThreshold";
    public static final String ENABLE_BLUR_DETECTION = "enableBlurDetection";
    public static final String BLUR_THRESHOLD = "blurThreshold";
    public static final String BLURRY = "blurry";
    public static final String BLUR_COUNT_PERCENT_THRESHOLD = "blurCountPercentThreshold";

    /**
     * QUICK_ANALYSIS_FEEDBACK is capitalized, while QUICK_ANALYSIS_SETTINGS is just "settings".
     */
    public static final String QUICK_ANALYSIS_FEEDBACK = "QuickAnalysisFeedback";
    public static final String QUICK_ANALYSIS_SETTINGS = "settings";
    public static final String GLARE_DETECTED = "glareDetected";
    public static final String GLARE_DETECTED_THRESHOLD = "glareDetectedThreshold";
    public static final String ENABLED = "enabled";
    public static final String MISSING_BORDERS = "missingBorders";
    public static final String OVER_SATURATED = "overSaturated";
    public static final String UNDER_SATURATED = "underSaturated";

    /**
     * The back and front barcode keys are separate strings from BARCODES ("barcodes").
     */
    public static final String BACK_BARCODE_ARRAY = "backBarcodeArray";
    public static final String FRONT_BARCODE_ARRAY = "frontBarcodeArray";
	public static final String BACK_IMAGE_ID = "backImageId";
	public static final String FRONT_IMAGE_ID = "frontImageId";
    public static final String BARCODES = "barcodes";
    public static final String MIME_TYPE = "mimeType";
    public static final String JPEG_QUALITY = "jpegQuality";
	public static final String VALUE = "value";
	public static final String TYPE_NAME = "typeName";

	/**
	 * IP_OPERATIONS and IPP_IP_OPERATIONS hold the same "ipOperations", so either name reaches the
	 * same entry.
	 */
	public static final String IP_OPERATIONS = "ipOperations";
	public static final String IPP_IP_OPERATIONS = "ipOperations";
	public static final String ROTATE_TYPE = "rotateType";
	public static final String GPS_USAGE = "gpsUsage";
	/**
	 * The three event keys share the "event" prefix but are distinct strings, and EVENT_TYPE below
	 * is a fourth one.
	 */
	public static final String EVENT_REGISTERED = "eventRegistered";
	public static final String EVENT_UN_REGISTERED = "eventUnRegistered";
	public static final String EVENT_RAISED = "eventRaised";

	public static final String EVENT_TYPE = "eventType";
	public static final String NAME = "name";
	public static final String PADDING = "padding";
	public static final String BOUNDING_BOX = "boundingBox";

	public static final String STATE = "state";


	/**
	 * BASIC_SETTINGS_PROFILE is capitalized and differs from BASIC_SETTINGS_PROFILE_USED
	 * ("basicSettingsProfileUsed").
	 */
	public static final String BASIC_SETTINGS_PROFILE = "BasicSettingsProfile";
	public static final String VISIBLE = "visible";

	public static final String DATA_FORMAT = "dataFormat";
	public static final String SYMBOLOGIES = "symbologies";
	/**
	 * IP_OPERATIONS_FILE_PATH and IPP_IP_OPERATIONS_FILEPATH hold the same text, so they are
	 * interchangeable when compared by value.
	 */
	public static final String IP_OPERATIONS_FILE_PATH = "ipOperationsFilePath";
	public static final String IPP_NAME = "name";
	public static final String IPP_IP_OPERATIONS_FILEPATH = "ipOperationsFilePath";

	public static final String FOCUS_ENABLED = "focusEnabled";
	public static final String PREVIEW_WIDTH = "previewWidth";
	public static final String PREVIEW_HEIGHT = "previewHeight";
	public static final String ASPECT_RATIO = "aspectRatio";
	public static final String FOCUS_AGAIN = "focusAgain";
	public static final String SEARCH_DIRECTION = "searchDirection";
	public static final String DIRECTION = "direction";

	/**
	 * Each glare tuning value shares the "glareDetection" prefix, which keeps it from colliding
	 * with GLARE_DETECTED or ENABLE_GLARE_DETECTION.
	 */
	public static final String GLARE_DETECTION_INTENSITY_FRACTION = "glareDetectionIntensityFraction";
	public static final String GLARE_DETECTION_INTENSITY_THRESHOLD = "glareDetectionIntensityThreshold";
	public static final String GLARE_DETECTION_MINIMUM_GLARE_AREA_FRACTION = "glareDetectionMinimumGlareAreaFraction";
	public static final String GLARE_DETECTION_NUMBER_OF_TILES = "glareDetectionNumberOfTiles";
	public static final String REFOCUS_BEFORE_CAPTURE_ENABLED = "refoucsBeforeCaptureEnabled";
	/**
	 * The value is spelled out as "minimumFaceSize" even though the constant name abbreviates it.
	 */
	public static final String MIN_FACE_SIZE = "minimumFaceSize";
	public static final String FACE_ANGLE_TOLERANCE = "faceAngleTolerance";
    public static final String TUTORIAL_SAMPLE_IMAGE_PATH = "tutorialSampleImagePath";

	/**
	 * PAGE_IMAGES holds the bare "images", and PAGE_IMAGE_ID repeats IMAGE_ID's "imageID".
	 */
	public static final String PAGE_IMAGES = "images";
	public static final String PAGE_IMAGE_ID = "imageID";
	public static final String PAGE_SIDE = "side";
	public static final String PAGE_SHEET_ID = "sheetID";
	public static final String OUTPUT_BITDEPTH = "outputBitDepth";
	public static final String PAGE_CURRENT_IMAGE_INDEX = "currentImageIndex";

	/**
	 * The DOC_ prefix appears only in the constant names; the values use words such as
	 * "transactionID" and "documentID".
	 */
	public static final String DOC_TRANSACTIONID = "transactionID";
	public static final String DOC_ID = "documentID";
	public static final String DOC_PAGEID = "pageID";
	public static final String DOC_PAGES = "pages";
	public static final String DOC_TYPE = "documentType";
	public static final String DOC_LEVEL_ERROR = "documentLevelError";
	public static final String EXTRACTIONERROR = "extractionError";
	public static final String EXTRACTION_BACKERROR = "extractionBackError";
	public static final String EXTRACTION_FRONTERROR = "extractionFrontError";
	public static final String EXTRACTION_RESULTS = "extractionResults";
	/**
	 * The four field keys share the "field" prefix, so they do not clash with the bare x, y, width
	 * and height keys used for the location.
	 */
	public static final String DATA_FIELD_LOCATION = "fieldLocation";
	public static final String DATA_FIELD_VALUE = "fieldValue";
	public static final String DATA_FIELD_NAME = "fieldName";
	public static final String DATA_FIELD_CONFIDENCE = "fieldConfidence";

	/**
	 * Same texts as X, Y, WIDTH and HEIGHT above, so either set of names reads the same entries.
	 */
	public static final String DATA_FIELD_LOCATION_X = "x";
	public static final String DATA_FIELD_LOCATION_Y = "y";
	public static final String DATA_FIELD_LOCATION_WIDTH = "width";
	public static final String DATA_FIELD_LOCATION_HEIGHT = "height";
	/**
	 * MIN_FILL_FRACTION and MAX_FILL_FRACTION are separate keys, so a pair of bounds needs both
	 * entries.
	 */
	public static final String MAX_SKEW_ANGLE = "maxSkewAngle";
	public static final String MIN_FILL_FRACTION = "minFillFraction";
	public static final String INPUT_DOC_LONG_EDGE = "inputDocLongEdge";
	public static final String INPUT_DOC_SHORT_EDGE = "inputDocShortEdge";
	public static final String MAX_FILL_FRACTION = "maxFillFraction";
	public static final String MAX_FOCUS_AREAS = "maxFocusAreas";

	public static final String LICENSE_ACQUIRED = "licenseAcquired";
	public static final String PROCESSED_IMAGE = "ProcessedImage";
	/**
	 * Same "serverUrl" as LICENSE_SERVER_NAME, so both constants refer to one entry.
	 */
	public static final String SERVER_URL = "serverUrl";
	public static final String SERVER_TIME_OUT = "serverTimeout";
	public static final String SERVER_TYPE = "serverType";


	/**
	 * The text is not "ProgressPercent", so this key stays separate from PROGRESS_PERCENT and
	 * PROCESS_PERCENT.
	 */
	public static final String ANALYSIS_PROCESS_PERCENT = "AnalysisProgressPercent";

	public static final String TORCH_LUMINANCE = "TorchLuminance";

	/**
	 * Capitalized, unlike the camera failure key "cameraInitializationFailedReason", so the two
	 * differ in case as well as wording.
	 */
	public static final String BARCODE_INITIALIZATION_FAILED_MESSAGE = "BarcodeInitializationFailedReason";
	public static final String VIBRATION_ENABLED = "vibrationEnabled";

	/**
	 * TOLERANCE_FRACTION and SRC_ID follow no shared prefix and match no other value in this
	 * class.
	 */
	public static final String TOLERANCE_FRACTION = "toleranceFraction";
	public static final String SRC_ID = "srcID";
}
