-- 小程序后端所用的表（MariaDB）；建库：见 README
CREATE TABLE IF NOT EXISTS se_client (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    name VARCHAR(50) NOT NULL,
    client_num VARCHAR(20),
    phone VARCHAR(20),
    id_card VARCHAR(20),
    area_code BIGINT,
    area VARCHAR(100),
    address VARCHAR(100),
    type_id BIGINT,
    operate_dt DATETIME,
    remarks VARCHAR(200),
    deleted TINYINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS se_client_card (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    card_addr VARCHAR(20),
    card_num VARCHAR(20),
    client_id BIGINT,
    money DOUBLE DEFAULT 0,
    state TINYINT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS se_code_verify (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    phone_number VARCHAR(20) NOT NULL,
    security_code VARCHAR(10) NOT NULL,
    expires BIGINT NOT NULL,
    failures INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS se_open_id (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    client_id BIGINT NOT NULL,
    open_id VARCHAR(64),
    session_key VARCHAR(64),
    create_time DATETIME
);
CREATE TABLE IF NOT EXISTS se_wechatpay (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    app_id VARCHAR(200),
    app_secret VARCHAR(200),
    mch_id VARCHAR(200),
    mch_key VARCHAR(200),
    serial_no VARCHAR(200),
    notify_url VARCHAR(500),
    remarks VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS se_virtual_card (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    vc_num BIGINT NOT NULL,
    client_id BIGINT NOT NULL,
    money DOUBLE NOT NULL DEFAULT 0,
    state TINYINT NOT NULL DEFAULT 1,
    last_operate TINYINT,
    last_operate_time DATETIME,
    in_use TINYINT NOT NULL DEFAULT 0,
    create_time DATETIME
);
CREATE TABLE IF NOT EXISTS se_vc_operate (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    vc_id BIGINT,
    client_id BIGINT,
    operate_type TINYINT,
    recharge_id BIGINT,
    operator BIGINT,
    operate_time DATETIME
);
CREATE TABLE IF NOT EXISTS se_vc_recharge (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    vc_id BIGINT,
    client_id BIGINT,
    money DOUBLE,
    order_number VARCHAR(40),
    recharge_amount DOUBLE,
    after_recharge DOUBLE,
    order_time DATETIME,
    recharge_time DATETIME,
    order_state TINYINT
);
CREATE TABLE IF NOT EXISTS se_vc_refund (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    vc_id BIGINT,
    client_id BIGINT,
    money DOUBLE,
    refund_amount DOUBLE,
    after_refund DOUBLE,
    application_time DATETIME,
    refund_status TINYINT
);
CREATE TABLE IF NOT EXISTS se_vc_refund_item (
    refund_number VARCHAR(40) PRIMARY KEY,
    refund_id BIGINT,
    order_number VARCHAR(40),
    refund_amount DOUBLE,
    refund_time DATETIME,
    refund_status TINYINT
);
CREATE TABLE IF NOT EXISTS se_recharge_profile (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    amount DOUBLE NOT NULL
);
CREATE TABLE IF NOT EXISTS se_issue_report (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    client_id BIGINT NOT NULL,
    content VARCHAR(500),
    images TEXT,
    audios TEXT,
    videos TEXT,
    report_time DATETIME,
    state TINYINT
);
CREATE TABLE IF NOT EXISTS se_report_reply (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    report_id BIGINT,
    reply_content VARCHAR(500),
    reply_time DATETIME,
    replier_id BIGINT
);
CREATE TABLE IF NOT EXISTS pr_intake (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    name VARCHAR(50) NOT NULL,
    lng DOUBLE,
    lat DOUBLE,
    deleted TINYINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS pr_controller (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    intake_id BIGINT,
    rtu_addr VARCHAR(20) NOT NULL,
    protocol VARCHAR(20) NOT NULL,
    deleted TINYINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS pr_intake_vc (
    intake_id BIGINT PRIMARY KEY,
    vc_id BIGINT NOT NULL
);
CREATE TABLE IF NOT EXISTS pr_water_price (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    price DOUBLE NOT NULL,
    deleted TINYINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS rm_command_history (
    com_id BIGINT PRIMARY KEY,
    command_code VARCHAR(10),
    command_name VARCHAR(50),
    com_type TINYINT,
    intake_id BIGINT,
    rtu_addr VARCHAR(20),
    protocol VARCHAR(20),
    param TEXT,
    send_time DATETIME,
    operator BIGINT,
    result TINYINT,
    result_time DATETIME,
    result_data TEXT
);
CREATE TABLE IF NOT EXISTS rm_irrigate_profile (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    type TINYINT,
    profile_name VARCHAR(50),
    default_value DOUBLE,
    unit VARCHAR(10)
);
CREATE TABLE IF NOT EXISTS rm_open_close_valve_last (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    rtu_addr VARCHAR(20) UNIQUE,
    intake_id BIGINT,
    op_ic_card_no VARCHAR(20),
    op_dt DATETIME,
    cl_dt DATETIME
);
CREATE TABLE IF NOT EXISTS rm_open_close_valve_history (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    rtu_addr VARCHAR(20),
    intake_id BIGINT,
    op_ic_card_no VARCHAR(20),
    op_dt DATETIME,
    cl_dt DATETIME,
    cl_this_amount DOUBLE,
    cl_remain_money DOUBLE
);
CREATE TABLE IF NOT EXISTS ir_project (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    project_name VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS ir_irrigate_group (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    group_code VARCHAR(50),
    remarks VARCHAR(200),
    deleted TINYINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ir_group_intake (
    group_id BIGINT NOT NULL,
    intake_id BIGINT NOT NULL
);
CREATE TABLE IF NOT EXISTS ir_group_client (
    group_id BIGINT NOT NULL,
    client_id BIGINT NOT NULL
);
CREATE TABLE IF NOT EXISTS ir_irrigate_unit (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    unit_name VARCHAR(50),
    intake_id BIGINT,
    area DOUBLE,
    deleted TINYINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ir_unit_client (
    unit_id BIGINT NOT NULL,
    client_id BIGINT NOT NULL
);
CREATE TABLE IF NOT EXISTS ir_irrigate_plan (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    project_id BIGINT,
    plan_name VARCHAR(50),
    startup_mode TINYINT,
    duration INT,
    plan_start_time DATETIME,
    plan_stop_time DATETIME,
    plan_state TINYINT,
    executing_state TINYINT,
    deleted BIGINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ir_irrigate_schedule (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    plan_id BIGINT,
    group_id BIGINT,
    duration INT,
    start_time DATETIME,
    stop_time DATETIME,
    current_state TINYINT,
    intake_ids VARCHAR(500)
);
CREATE TABLE IF NOT EXISTS ir_opening_schedule (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    schedule_id BIGINT,
    intake_id BIGINT,
    start_time DATETIME,
    duration INT
);
CREATE TABLE IF NOT EXISTS ir_plan_operate (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    plan_id BIGINT,
    operator BIGINT,
    operate_type TINYINT,
    operate_time DATETIME
);
