#!/usr/bin/env bash
# Starts the stand-ins of this folder, each its own process on 127.0.0.1, and then the program,
# pointed at them through settings alone. Logs of the stand-ins: target/stubs/*.log. Ctrl-C stops all.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP=target/test-classes:$(cat target/cp.txt)
mkdir -p target/stubs
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -cp "$CP" WechatStub 18081 "${WECHATPAY_APIV3_KEY:-0123456789abcdef0123456789abcdef}" target/stubs/platform.p12 > target/stubs/wechat.log 2>&1 &
java -cp "$CP" MwStub 18082 ${MW_RTUS:-R001 R002 R003:offline} > target/stubs/mw.log 2>&1 &
java -cp "$CP" SmsStub 18084 > target/stubs/sms.log 2>&1 &
java -cp "$CP" FileManagerStub 18085 http://127.0.0.1:18091/files/ http://127.0.0.1:18092/files/ > target/stubs/fm.log 2>&1 &
HTTP_PROXY=http://127.0.0.1:18084 WECHAT_API_HOST=http://127.0.0.1:18081 WECHAT_MCH_HOST=http://127.0.0.1:18081 \
  mvn -q -B spring-boot:run
