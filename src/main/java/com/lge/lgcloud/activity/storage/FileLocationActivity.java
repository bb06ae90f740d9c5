package com.lge.lgcloud.activity.storage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseActivity;
import com.lge.lgcloud.dialog.EnterDialog;
import com.lge.lgcloud.fragment.LGCListFragment;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.LGCListUtils;

import java.util.ArrayList;

/**
 * 파일 이동/복사를 위한 파일위치 선택 페이지.
 * 
 */
public class FileLocationActivity extends BaseActivity {
	
	/**
	 * 수행할 명령어 구분자.
	 */
	public static final String INTENT_FILTER_COMMAND = "INTENT_FILTER_COMMAND";
	/**
	 * 이동 또는 복사할 데이터 목록 구분자.
	 */
	public static final String INTENT_FILTER_DATA = "INTENT_FILTER_DATA";
	/**
	 * 한개의 파일을 이동 또는 복사할 경우 소스파일 경로 구분자.
	 */
	public static final String INTENT_FILTER_SOURCE_NAME = "INTENT_FILTER_SOURCE_NAME";
	/**
	 * 한개의 파일을 이동 또는 복사할 경우 소스파일의 타입 구분자.
	 */
	public static final String INTENT_FILTER_SOURCE_TYPE = "INTENT_FILTER_SOURCE_TYPE";
	/**
	 * 이동 또는 복사한 파일 구분자.
	 */
	public static final String RESULT_FILTER_NAME = "RESULT_FILTER_NAME";
	/**
	 * Rest Api 호출 구분자.
	 */
	private static final int REQUEST_MKDIR = 1;
	private static final int REQUEST_MOVE = 2;
	private static final int REQUEST_COPY = 3;
	
	/**
	 * LG cloud Api 객체.
	 */
	private LGCStorageApi mLGCStorageApi;
	
	private String mNewDataName;
	private String mCommand;
	private String mSourceName;
	private String mSourceType;	
	private LGCListData[] mListDatas;
	private LGCListFragment mListFragment;
	
	private EnterDialog mEnterDialog;
	private TextView mFolderTextView; // 탐색 폴더명 표시 텍스트뷰.
	private Button mOkButton;
	private Button mCancelButton;
	private Button mCreateFolderButton; 
	
	private LGCListData mTmpListData; // 폴더생성 요청시 추가할 리스트 아이템에 대한 임시 보관 변수.
	
	/**
	 * {@link FileLocationActivity} 에 바인드된 뷰의 클릭 리스터.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_file_location_Button_CreateFolder :
				// 폴더 생성버튼 클릭시.
				mEnterDialog = new EnterDialog(FileLocationActivity.this, getString(R.string.new_folder), getString(R.string.folder_name));
				mEnterDialog.setDelegate(mMakeDirectoryEnterDelegate);
				mEnterDialog.show();
				break;
			case R.id.activity_file_location_Button_Cancel :
				// 이동/복사 취소시.
				finish();
				break;
			case R.id.activity_file_location_Button_OK :
				// 이동/복사 확인시.
				// 파일이동 작업옵션을 결정합니다.
				// 다중파일 작업인지 단일파일작업인지 체크.
				if(mListDatas != null) {
					// 다중파일 작업일 경우.
					showProgressDialog();
					Thread t = new Thread(mWorkRunnable);
					t.start();
				} else {
					// 요청 폴더 Path. (ROOT폴더는 "/")
					String currentPath = mListFragment.getCurrentStoragePath();
					// 새로 생성될 파일 Path.
					if("folder".equalsIgnoreCase(mSourceType)) {
						// 폴더일 경우.
						mNewDataName = currentPath + LGCListUtils.getFileName(mSourceName, true, true) + "/";
						String sourceFolder = LGCListUtils.getStoragePath(mSourceName, true);
						// 파일명 중복체크.
						if(mListFragment.existFile(mNewDataName) || sourceFolder.equalsIgnoreCase(currentPath)) {
							// 동일한 이름의 파일이 존재할 경우.
							showToast(R.string.already_exist_folder);
							return;
						}
					} else {
						// 폴더가 아닐 경우.
						mNewDataName = currentPath + LGCListUtils.getFileName(mSourceName, true, false);
						String sourceFolder = LGCListUtils.getStoragePath(mSourceName, false);
						// 파일명 중복체크.
						if(mListFragment.existFile(mNewDataName) || sourceFolder.equalsIgnoreCase(currentPath)) {
							// 동일한 이름의 파일이 존재할 경우.
							showToast(R.string.already_exist_file);
							return;
						}
					}
					showProgressDialog();
					// The command is "mv/" or "cp/". Any other value shows the progress dialog but
					// sends no request.
					if("mv/".equalsIgnoreCase(mCommand)) {
						// 이동 명령일 경우.
						mLGCStorageApi.mvAsync(REQUEST_MOVE, mSourceName, mNewDataName, mApiDelegate);
					}  else if("cp/".equalsIgnoreCase(mCommand)) {
						// 복사 명령일 경우.
						mLGCStorageApi.cpAsync(REQUEST_COPY, mSourceName, mNewDataName, mApiDelegate);
					}
				}
				break;
			default :
				// 정의되지 않은 객체가 요청한 경우. 무시합니다.
				break;
			}
		}
		
	};
	
	/**
	 * API 호출 프로세스를 작업하는 실행인터페이스.
	 */
	private Runnable mWorkRunnable = new Runnable() {
		
		public void run() {
			// 이동 또는 복사할 폴더 경로.
			// ex. /folder/
			String folder = mListFragment.getCurrentStoragePath();
			// 기타 변수 선언.
			String type, name, path;
			boolean isFolder;
			LGCResponse resultResponse = null;
			Exception resultE = null;
			LGCListData firstFailData = null;
			// Sized to the number of selected items, the most that can fail. The contains checks
			// keep an item from being added twice.
			ArrayList<LGCListData> failList = new ArrayList<LGCListData>(mListDatas.length);
			for(LGCListData data : mListDatas) {
				type = data.getType(); // 선택된 데이터 타입.
				name = data.getName(); // 선택된 데이터 이름.
				isFolder = "folder".equalsIgnoreCase(type);
				if(isFolder) {
					// 선택된 데이터가 폴더일 경우.
					path = folder + LGCListUtils.getFileName(name, true, true) + "/";
				} else {
					// 선택된 데이터가 파일일 경우.
					path = folder + LGCListUtils.getFileName(name, true, false);
				}
				// 선택된 데이터에 타겟 폴더가 포함된 경우.
				if(isFolder && path.startsWith(name)) {
					if(firstFailData == null) {
						firstFailData = data;
					}
					// 실패한 목록 보관이 없는 경우.
					if(!failList.contains(data)) {
						// 중복된 목록이 없을 경우/실패한 목록 보관.
						failList.add(data);
					} 
				} else {
					// 요청 응답 저장 변수.
					LGCResponse response = null;
					try {
						if("mv/".equalsIgnoreCase(mCommand)) {
							// 이동 명령일 경우.
							response = mLGCStorageApi.mvSync(name, path);
						} else if("cp/".equalsIgnoreCase(mCommand)) {
							// 복사 명령일 경우.
							response = mLGCStorageApi.cpSync(name, path);
						}
						if(!response.isSuccess()) {
							// 요청에 실패했을 경우.
							if(firstFailData == null) {
								firstFailData = data;
								resultResponse = response;
							}
							// 실패한 목록 보관이 없는 경우.
							if(!failList.contains(data)) {
								// 중복된 목록이 없을 경우/실패한 목록 보관.
								failList.add(data);
							} 
						}
					} catch (Exception e) {
						if(firstFailData == null) {
							firstFailData = data;
							resultE = e;
						}
						// 실패한 목록 보관이 없는 경우.
						if(!failList.contains(data)) {
							// 중복된 목록이 없을 경우/실패한 목록 보관.
							failList.add(data);
						} 
					}
				}
			}
			// The worker thread only collects results. Toasts, setResult and finish run through
			// ResultRunnable on the UI thread. Only the first failure's response or exception is
			// passed on; the rest are known only as entries in the fail list.
			runOnUiThread(new ResultRunnable(resultResponse, resultE, failList.toArray(new LGCListData[] {})));
		}
		
	};
	
	private class ResultRunnable implements Runnable {
	
		// 실패시 오류 응답 객체.
		private LGCResponse firstFailResponse;
		// 실패시 오류 객체.
		private Exception firstFailException;
		// 실패한 목록 배열.
		private LGCListData[] failDatas; 
	
		public ResultRunnable(LGCResponse response, Exception e, LGCListData[] datas) {
			firstFailResponse = response;
			firstFailException = e;
			failDatas = datas;
		}
		
		public void run() {
			if(failDatas.length == 0) {
				// 모두 성공.
				if("mv/".equalsIgnoreCase(mCommand)) {
					// 이동 명령일 경우.
					showToast(R.string.move_completed);
				} else {
					// 복사 명령일 경우.
					showToast(R.string.copy_completed);
				}
				// 성공 결과를 반환합니다.
				setResult(RESULT_OK);
				// 엑티비티 종료.
				finish();
			} else {
				// 일부 또는 모두 실패.
				if(failDatas.length == mListDatas.length) {
					// 모두 실패.
					if(firstFailResponse != null) {
						// 에러 응답 확인을 위한 응답코드, 메시지 저장 변수.
						String code = firstFailResponse.getLGCECErrorCode();
						String message = firstFailResponse.getMessage();
						if("LGCEC.3022".equalsIgnoreCase(code) || "File names can't be equal".equalsIgnoreCase(message)) {
							// 중복 파일명이 있는 경우.
							if("mv/".equalsIgnoreCase(mCommand)) {
								// 이동 명령일 경우.
								showToastFormat("%s\n%s", getString(R.string.can_not_move), getString(R.string.duplicate_file));
							} else {
								// 복사 명령일 경우.
								showToastFormat("%s\n%s", getString(R.string.can_not_copy), getString(R.string.duplicate_file));
							}
						} else {
							if("mv/".equalsIgnoreCase(mCommand)) {
								// 이동 명령일 경우.
								showToast(getString(R.string.can_not_move));
							} else {
								// 복사 명령일 경우.
								showToast(getString(R.string.can_not_copy));
							}
						}
					} else if(firstFailException != null) {
						if("mv/".equalsIgnoreCase(mCommand)) {
							// 이동 명령일 경우.
							showToast(getString(R.string.can_not_move));
						} else {
							// 복사 명령일 경우.
							showToast(getString(R.string.can_not_copy));
						}
					} else {
						// Reached when every failure came from the self-nesting check above, since
						// no response or exception was recorded.
						if("mv/".equalsIgnoreCase(mCommand)) {
							// 이동 명령일 경우.
							showToastFormat("%s\n%s", getString(R.string.can_not_move), getString(R.string.incorrect_dir));
						} else {
							// 복사 명령일 경우.
							showToastFormat("%s\n%s", getString(R.string.can_not_copy), getString(R.string.incorrect_dir));
						}
					}
				} else {
					// 일부 실패.
					// 성공 결과를 반환합니다.
					setResult(RESULT_OK);
					if(firstFailResponse != null) {
						// 에러 응답 확인을 위한 응답코드, 메시지 저장 변수.
						String code = firstFailResponse.getLGCECErrorCode();
						String message = firstFailResponse.getMessage();
						if("LGCEC.3022".equalsIgnoreCase(code) || "File names can't be equal".equalsIgnoreCase(message)) {
							// 중복 파일명이 있는 경우.
							if("mv/".equalsIgnoreCase(mCommand)) {
								// 이동 명령일 경우.
								showToastFormat("%s\n%s%s", getString(R.string.move_completed), getString(R.string.some_file_not_move), getString(R.string.duplicate_file));
							} else {
								// 복사 명령일 경우.
								showToastFormat("%s\n%s%s", getString(R.string.copy_completed), getString(R.string.some_file_not_copy), getString(R.string.duplicate_file));
							}
						} else {
							if("mv/".equalsIgnoreCase(mCommand)) {
								// 이동 명령일 경우.
								showToastFormat("%s\n%s%s", getString(R.string.move_completed), getString(R.string.some_file_not_move), getString(R.string.error_common));
							} else {
								// 복사 명령일 경우.
								showToastFormat("%s\n%s%s", getString(R.string.copy_completed), getString(R.string.some_file_not_copy), getString(R.string.error_common));
							}
						}
					} else if(firstFailException != null) {
						if("mv/".equalsIgnoreCase(mCommand)) {
							// 이동 명령일 경우.
							showToastFormat("%s\n%s%s", getString(R.string.move_completed), getString(R.string.some_file_not_move), getString(R.string.error_common));
						} else {
							// 복사 명령일 경우.
							showToastFormat("%s\n%s%s", getString(R.string.copy_completed), getString(R.string.some_file_not_copy), getString(R.string.error_common));
						}
					} else {
						if("mv/".equalsIgnoreCase(mCommand)) {
							// 이동 명령일 경우.
							showToastFormat("%s\n%s%s", getString(R.string.move_completed), getString(R.string.some_file_not_move), getString(R.string.incorrect_dir));
						} else {
							// 복사 명령일 경우.
							showToastFormat("%s\n%s%s", getString(R.string.copy_completed), getString(R.string.some_file_not_copy), getString(R.string.incorrect_dir));
						}
					}
				}
			}
			// 성공처리 완료된 데이터를 삭제한 목록을 다시 셋팅합니다.
			mListDatas = failDatas;
			// 작업완료후 다이얼로그를 닫습니다.
			dismissProgressDialog();
		}
		
	}
	
	/**
	 * 요청 REST API 처리
	 */
	private LGCBaseApi.LGCApiDelegate<LGCResponse> mApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {
		
		public void onResponse(int requestTag, LGCResponse response) throws Exception {
			// The progress dialog is dismissed first, so it closes on every success and failure
			// path.
			dismissProgressDialog();
			if(response.isSuccess()) {
				// 성공시.
				switch(requestTag) {
					case REQUEST_MKDIR :
						// 폴더 생성 요청일 경우.
						if(mTmpListData != null) {
							// The new folder is shown at the top at once, and the cache is
							// updated. refresh then reloads the list from the server.
							mListFragment.addListData(mTmpListData, 0);						
							// 리스트 캐쉬를 업데이트합니다.
							mListFragment.updateCache();
							// Cleared so a later mkdir success cannot add this item again.
							mTmpListData = null;
						}
						// 리스트를 다시 불러옵니다.
						mListFragment.refresh();
						// 폴더 생성 다이얼로그를 닫습니다.
						mEnterDialog.dismiss();
						// 폴더 생성 다이얼로그 객체 참조 해제.
						mEnterDialog = null;
						break;
					case REQUEST_MOVE :
						// 이동 요청일 경우.
						showToast(R.string.move_completed);
						// 이동된 폴더를 전달합니다.
						Intent moveIntent = new Intent();
						// mNewDataName was set in the OK handler before this request, and it is
						// the target path returned to the caller.
						moveIntent.putExtra(RESULT_FILTER_NAME, mNewDataName);
						setResult(RESULT_OK, moveIntent);
						// 액티비티를 종료합니다.
						finish();
						break;
					case REQUEST_COPY :
						// 복사 요청일 경우.
						showToast(R.string.copy_completed);
						// 복사된 폴더를 전달합니다.
						Intent copyIntent = new Intent();
						copyIntent.putExtra(RESULT_FILTER_NAME, mNewDataName);
						setResult(RESULT_OK, copyIntent);
						// 액티비티를 종료합니다.
						finish();
						break;
					default :
						// 위의 구분자 이외의 처리 요청은 무시합니다.
						break;
				}
			} else {
				// 실패시.
				String message = response.getMessage();
				String code = response.getLGCECErrorCode();
				switch(requestTag) {
					case REQUEST_MKDIR :
						// 폴더 생성 요청일 경우.
						if("LGCEC.3007".equalsIgnoreCase(code)) {
							// 폴더 생성시 폴더가 존재할 경우.
							showToast(R.string.already_exist_folder);
						} else {
							onError(requestTag, new Exception(message));
						}
						break;
					case REQUEST_MOVE :
					case REQUEST_COPY :
						// 이동/복사 요청일 경우.
						if("LGCEC.3022".equalsIgnoreCase(code) || "File names can't be equal".equalsIgnoreCase(message)) {
							// 이동할 곳에 중복된 파일명이 있을 경우.
							if("folder".equalsIgnoreCase(mSourceType)) {
								// 폴더일 경우.
								showToast(R.string.already_exist_folder);
							} else {
								// 폴더가 아닐 경우.
								showToast(R.string.already_exist_file);
							}
						} else {
							onError(requestTag, new Exception(message));
						}
						break;
					default :
						// 그 외 요청은 공통 오류로 처리합니다.
						onError(requestTag, new Exception(message));
						break;
				}
			}
		}
		
		public void onError(int requestTag, Exception e) {
			dismissProgressDialog();
			// 공통오류 메시지 출력.
			showToast(R.string.error_common);
			// Dropping the pending folder item here keeps a failed request from leaving a stale
			// entry behind.
			mTmpListData = null;
		}
		
		public void onCanceled(int requestTag) {
			mTmpListData = null;
		}
		
	};
	
	
	/**
	 * 폴더명 입력창 클릭 델리게이트.
	 */
	private EnterDialog.EnterDialogDelegate mMakeDirectoryEnterDelegate = new EnterDialog.EnterDialogDelegate() {
		
		@Override
		public void onEnterText(EnterDialog dialog, String text) {
			// Checks run in order: empty name first, then invalid characters. Only a name that
			// passes both is sent.
			if(StringUtils.isEmpty(text)) {
				showToast(R.string.input_folder_name);
			} else if(!LGCListUtils.isValidFileName(text)) {
				showToast(R.string.can_not_use_special_char);
			} else {
				makeDirectory(text);
			}
		}
		
	};
	
	/**
	 * 폴더 생성 요청.
	 * @param name 폴더명.
	 */
	private void makeDirectory(String name) {
		// 폴더 생성시 Path 정보. (ROOT는 "/")
		String path = mListFragment.getCurrentStoragePath() + name + "/";
		// 중복된 파일이 있는지 확인합니다.
		if(mListFragment.existFile(path)) {
			// 중복된 파일이 있을 경우.
			showToast(R.string.already_exist_folder);
		} else {
			// 중복된 파일이 없을 경우.
			showProgressDialog();
			// 폴더시 Path를 서버에 전송하여 생성합니다.
			// 추가할 폴더 정보를 생성합니다.
			mTmpListData = LGCListData.newInstance();
			// One timestamp is used for both created and modified time, so the placeholder item
			// looks newly made.
			long time = System.currentTimeMillis();
			mTmpListData.setName(path);
			mTmpListData.setCreated(time);
			mTmpListData.setModTime(time);
			mTmpListData.setFavorite(false);
			mTmpListData.setType("folder");
			// 폴더 생성 요청.
			mLGCStorageApi.mkdirAsync(REQUEST_MKDIR, path, mApiDelegate);
		}
	}
	
	/**
	 * ListFragment의 목록 로드 리스너.
	 */
	private LGCListFragment.OnListLoadListener mLoadListener = new LGCListFragment.OnListLoadListener() {
		
		@Override
		public void onPreLoadList(String path) {
			// 서버 요청을 처리하여 아이템들을 불러오기전에 호출되는 콜백.
			if(mListFragment.isRootPath(path)) {
				// 상위폴더가 루트일 경우.
				mFolderTextView.setText("LG Cloud");
			} else {
				// 상위폴더가 루트가 아닐 경우.
				mFolderTextView.setText(LGCListUtils.getFileName(path, false, true));
			}
		}
		
		@Override
		public void onLoadedList(String path) {
			// 서버 요청을 처리하고 아이템들을 불러오게 된 후 호출되는 콜백.
		}
		
	};
	
	/**
	 * ListFragment의 클릭 아이템 리스너.
	 */
	private LGCListFragment.OnLGCListDataListener mListDataListener = new LGCListFragment.OnLGCListDataListener() {
		
		@Override
		public void onUnselected(LGCListData data) {
			
		}

		@Override
		public void onSelected(LGCListData data) {
			
		}

		@Override
		public void onMove(LGCListData data) {
			
		}

		@Override
		public void onInformation(LGCListData data) {
			
		}

		@Override
		public void onFavorite(LGCListData data) {
			
		}

		@Override
		public void onExecute(LGCListData data) {
			String type = data.getType();
			// Only folders can be opened here, and files are ignored. The list is also set to show
			// folders only.
			if("folder".equalsIgnoreCase(type)) {
				String folderName = data.getName();
				mListFragment.go(folderName);
			}
		}

		@Override
		public void onDownload(LGCListData data) {
			
		}

		@Override
		public void onDelete(LGCListData data) {
			
		}

		@Override
		public void onCopy(LGCListData data) {
			
		}

		@Override
		public void onRename(LGCListData data) {
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_location);
		mLGCStorageApi = new LGCStorageApi(this);
		// 부모 엑티비티에서 넘겨받은 작업할 타겟 경로 받지.
		Intent intent = getIntent();
		mCommand = intent.getStringExtra(INTENT_FILTER_COMMAND);
		Parcelable[] p = intent.getParcelableArrayExtra(INTENT_FILTER_DATA);
		// When the data array is present, the activity works on multiple items and ignores the
		// single-source extras. When it is absent, the source name and type extras drive the work.
		if(p != null) {
			mListDatas = new LGCListData[p.length];
			for(int i = 0; i < p.length; i++) {
				mListDatas[i] = (LGCListData) p[i];
			}
		} else {
			mSourceName = intent.getStringExtra(INTENT_FILTER_SOURCE_NAME);
			mSourceType = intent.getStringExtra(INTENT_FILTER_SOURCE_TYPE);
		}

		UISetting();
		
		// List UI 생성.
		mListFragment = (LGCListFragment) getSupportFragmentManager().findFragmentByTag("ListFragment");
		boolean isRestored = mListFragment != null;
		if(!isRestored) {
			mListFragment = new LGCListFragment();
		}
		mListFragment.setOnListLoadListener(mLoadListener);
		mListFragment.setOnLGCListDataListener(mListDataListener);
		// 기본경로 셋팅.
		// ListFragment의 최상위 폴더를 "/"로 셋팅.
		mListFragment.setBasePath("/");
		// 명령어 셋팅.
		mListFragment.setCommand("ls/");
		// Status나 Metadata를 사용하지 않음.
		mListFragment.setMetaStorage(false);
		// 파일 정렬 기준을 이름순으로 셋팅.
		mListFragment.setSortBy("name");
		// 팝업메뉴를 보여주지 않음.
		mListFragment.setPopupVisibility(false);
		// 파일 선택 체크박스도 보여주지 않음.
		mListFragment.setFileSelectable(false);
		// 리스트의 타입을 폴더로 셋팅.
		mListFragment.setListType("folder");
		// 프래그먼트 화면에 펼치기.
		FragmentManager fragmentManager = getSupportFragmentManager();
		// commitAllowingStateLoss lets the add go through even if state has already been saved.
		if(!isRestored) {
			fragmentManager.beginTransaction().add(R.id.activity_file_location_FrameLayout_listFragment, mListFragment, "ListFragment").commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLGCStorageApi.cancelRequest(REQUEST_MKDIR);
		mLGCStorageApi.cancelRequest(REQUEST_MOVE);
		mLGCStorageApi.cancelRequest(REQUEST_COPY);
		// The fragment is removed only if it is still attached, so a remove is never committed for
		// one that was never added or was already taken out.
		if(mListFragment.isAdded()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().remove(mListFragment).commitAllowingStateLoss();
		}
	}
	
	/**
	 * UI를 설정하는 메소드.
	 */
	private void UISetting() {
		// TextView.
		mFolderTextView = (TextView) findViewById(R.id.activity_file_location_TextView_FolderName);
		// Button.
		mOkButton = (Button) findViewById(R.id.activity_file_location_Button_OK);
		mCancelButton = (Button) findViewById(R.id.activity_file_location_Button_Cancel);
		mCreateFolderButton = (Button) findViewById(R.id.activity_file_location_Button_CreateFolder);
		// Title ImageView.
		ImageView titleImageView = (ImageView) findViewById(R.id.activity_file_location_ImageView_icon);
		// 해더 아이콘 변경.
		if("mv/".equalsIgnoreCase(mCommand)) {
			titleImageView.setImageResource(R.drawable.move_title_move_icon);
		} else {
			titleImageView.setImageResource(R.drawable.move_title_copy_icon);
		}
		// Listener 연결.
		mOkButton.setOnClickListener(mClickListener);
		mCancelButton.setOnClickListener(mClickListener);
		mCreateFolderButton.setOnClickListener(mClickListener);
	}
	
}
