package kd.bos.entity.constant;

/**
 * Status of a report record.
 */
public enum StatusEnum {
	// 收集中
	A,
	// 收集完成
	B,
	// 源文件已上传
	C,
	D,
	// 失败
	F,
	// 报告已生成
	S
}
