#!/usr/bin/env bash
# 例の実行：Pub/Sub の代役（stubs/PubsubStandIn.java）を起動し、CONF=conf と PUBSUB_EMULATOR_HOST を設定して
# examples/PublishExample.java を実行します。代役が受け取ったメッセージを表示し、最後に代役を停止します。
set -eu
cd "$(dirname "$0")/.."
PORT=${PORT:-8085}
mvn -q -B package -DskipTests org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath -Dmdep.outputFile=target/classpath.txt
java stubs/PubsubStandIn.java "$PORT" &
STANDIN=$!
trap 'kill $STANDIN' EXIT
until (exec 3<>"/dev/tcp/localhost/$PORT") 2>/dev/null; do kill -0 $STANDIN; sleep 0.5; done
CONF=conf PUBSUB_EMULATOR_HOST="localhost:$PORT" \
    java -cp "target/classes:$(cat target/classpath.txt)" examples/PublishExample.java examples/sample.csv
